/*
 * Stand-in for LitePal's model base class: a subclass's plain fields are a row of its table (see
 * Table). save() inserts the model, or updates its row once it has one; delete() removes the row.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.AsyncExecutor;

import java.io.Serializable;

public class LitePalSupport implements Serializable {

    /** The row id; 0 while the model is not stored. */
    long baseObjId;

    /** Inserts or updates the row; false when the database refuses it. */
    public synchronized boolean save() {
        try {
            String table = Table.ensure(getClass());
            SQLiteDatabase db = LitePal.getDatabase();
            if (baseObjId > 0) {
                db.update(table, Table.values(this), "id = ?",
                        new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table, null, Table.values(this));
                if (id == -1) {
                    return false;
                }
                Table.setId(this, id);
            }
            return true;
        } catch (IllegalAccessException | RuntimeException e) {
            return false;
        }
    }

    /** Saves on a worker thread; the listener gets save()'s result on the main thread. */
    public AsyncExecutor<Boolean> saveAsync() {
        return new AsyncExecutor<>(this::save);
    }

    /** Deletes the stored row; returns the number of rows removed. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(Table.ensure(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        try {
            Table.setId(this, 0);
        } catch (IllegalAccessException e) {
            baseObjId = 0;
        }
        return rows;
    }
}
