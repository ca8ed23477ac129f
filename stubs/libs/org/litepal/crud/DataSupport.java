// Stand-in for LitePal's DataSupport: the base class of a model stored in SQLite (see
// org.litepal.LitePal for the database). Each model class has a table named after the class, with an
// "id INTEGER PRIMARY KEY AUTOINCREMENT" column and a column per non-static, non-transient field of
// type String, int, long, boolean, float or double (or their boxed forms), declared in the class or
// its superclasses below DataSupport. A model field named "id" is not stored. Each call creates the
// table if it is missing and adds any missing column. Fields are read and written by
// reflection; condition values are passed as bind parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static final String ID = "id";

    /** The row id once saved, 0 before. */
    private long baseObjId;

    /** Inserts this object as a new row, or updates its row if it was saved or found before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            List<Field> fields = columnFields(getClass());
            String table = prepareTable(db, getClass(), fields);
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                putValue(values, field);
            }
            if (baseObjId > 0 && db.update(quote(table), values, ID + " = ?",
                    new String[]{String.valueOf(baseObjId)}) == 1) {
                return true;
            }
            long id = db.insert(quote(table), null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        }
    }

    /** Every row of modelClass's table, oldest first, each as a new object made by its no-arg constructor. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            List<Field> fields = columnFields(modelClass);
            String table = prepareTable(db, modelClass, fields);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query(quote(table), null, null, null, null, null, ID);
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T model = constructor.newInstance();
                    ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex(ID));
                    for (Field field : fields) {
                        readValue(cursor, field, model);
                    }
                    result.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + modelClass.getName(), e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    /**
     * Deletes the rows of modelClass's table that match conditions: conditions[0] is the where
     * clause ("video_id = ?"), the rest are its values in order. No conditions deletes every row.
     * Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = prepareTable(db, modelClass, columnFields(modelClass));
            String sql = "DELETE FROM " + quote(table);
            if (conditions != null && conditions.length > 0) {
                sql += " WHERE " + conditions[0];
            }
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (int i = 1; conditions != null && i < conditions.length; i++) {
                    if (conditions[i] == null) {
                        statement.bindNull(i);
                    } else {
                        statement.bindString(i, conditions[i]);
                    }
                }
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        }
    }

    /** Creates the table if it is missing and adds any column the class has gained. */
    private static String prepareTable(SQLiteDatabase db, Class<?> modelClass, List<Field> fields) {
        String table = modelClass.getSimpleName();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            create.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(field.getName())
                        + ' ' + sqlType(field.getType()));
            }
        }
        return table;
    }

    /** The fields stored as columns, from modelClass up to (not including) DataSupport. */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || ID.equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private void putValue(ContentValues values, Field field) {
        // Keys are quoted like the table, so a field named like an SQL keyword still works.
        String name = quote(field.getName());
        Object value;
        try {
            value = field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read " + field.getName(), e);
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        }
    }

    private static void readValue(Cursor cursor, Field field, Object model) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        Class<?> type = field.getType();
        if (index < 0 || cursor.isNull(index)) {
            // A primitive keeps the value its constructor gave it.
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }
}
