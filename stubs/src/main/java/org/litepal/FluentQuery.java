/*
 * Stand-in for LitePal's query builder: collects WHERE, ORDER BY and LIMIT and reads the matching
 * rows of a model's table back into model objects, now (find) or on a worker thread (findAsync).
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Table;
import org.litepal.crud.async.AsyncExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private String where;
    private String[] whereArgs;
    private String order;
    private String limit;

    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = Table.ensure(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table, null, where, whereArgs, null, null,
                order, limit)) {
            while (cursor.moveToNext()) {
                result.add(Table.read(cursor, modelClass));
            }
        }
        return result;
    }

    public <T> AsyncExecutor<List<T>> findAsync(final Class<T> modelClass) {
        return new AsyncExecutor<>(() -> find(modelClass));
    }
}
