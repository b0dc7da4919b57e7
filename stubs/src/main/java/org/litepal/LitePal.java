/*
 * Stand-in for LitePal (org.litepal; no registry here serves it): the static entry point. It keeps
 * one SQLite database, "litepal.db", opened from the Context given to initialize(). Each model class
 * (a LitePalSupport subclass) has a table named after the class; Table creates and widens it.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.Table;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    /** Keeps the application context that the database is opened from; the Application calls it. */
    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        database = null;
    }

    /** Opens the database on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Starts a query: conditions[0] is the WHERE clause with ? marks, the rest its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** The number of stored rows of the model class. */
    public static int count(Class<?> modelClass) {
        return (int) android.database.DatabaseUtils.queryNumEntries(getDatabase(),
                Table.ensure(modelClass));
    }
}
