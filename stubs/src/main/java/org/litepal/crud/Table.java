/*
 * Stand-in for LitePal's table mapping: a model class maps to a table of its simple name with the
 * primary key "id" and one column per plain field (numbers, booleans, strings, dates) of the class
 * and its superclasses below LitePalSupport. The table is created on first use, and columns for
 * fields added since are appended.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Table {

    private static final Set<Class<?>> READY = new HashSet<>();
    private static SQLiteDatabase readyIn;

    private Table() {
    }

    /** Creates or widens the table of the model class; returns its name. */
    public static synchronized String ensure(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != readyIn) {
            READY.clear();
            readyIn = db;
        }
        if (READY.contains(modelClass)) {
            return name;
        }
        // A table is made on a class's first use here, for any LitePalSupport subclass, whereas
        // LitePal itself creates the tables of the classes listed in the mapping of litepal.xml.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> present = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
            while (info.moveToNext()) {
                present.add(info.getString(info.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : fields(modelClass)) {
            if (!present.contains(field.getName().toLowerCase())) {
                // Columns are only ever added, with no version number to raise, so a field removed
                // from the class keeps its column; LitePal changes tables only when the version in
                // litepal.xml goes up, and then also drops the columns of removed fields.
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + field.getName() + " "
                        + sqlType(field.getType()));
            }
        }
        READY.add(modelClass);
        return name;
    }

    /** The mapped fields, made accessible; a field named "id" mirrors the primary key. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || sqlType(field.getType()) == null
                        || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())
                        && (type == long.class || type == Long.class || type == int.class
                        || type == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class
                || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value = field.get(model);
            String column = field.getName();
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    static void setId(Object model, long id) throws IllegalAccessException {
        ((LitePalSupport) model).baseObjId = id;
        Field field = idField(model.getClass());
        if (field != null) {
            Class<?> type = field.getType();
            field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : id);
        }
    }

    /** Builds a model from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T model = newInstance(modelClass);
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getDouble(index));
                }
            }
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    /** Uses the constructor with the fewest parameters, giving each its type's default. */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (chosen == null
                    || constructor.getParameterTypes().length < chosen.getParameterTypes().length) {
                chosen = constructor;
            }
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == char.class) {
                args[i] = '\0';
            } else if (types[i].isPrimitive()) {
                args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0);
            }
        }
        chosen.setAccessible(true);
        return modelClass.cast(chosen.newInstance(args));
    }
}
