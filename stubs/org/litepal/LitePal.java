// Stand-in for LitePal (org.litepal): stores models in Android's SQLite, one table per class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each model class gets a table named after its simple name, with a row key column of its own
 * ({@link #KEY}) and one column per non-static, non-transient field of type int, long, short,
 * byte, boolean (0/1), float, double or String. Other fields are not stored.
 */
public class LitePal {
    private static final String KEY = "litepal_row_key";
    private static Context context;
    private static LitePalDB current;
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    /** Starts (again) on the default database, "litepal"; an earlier state is dropped. */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        // The database name and version are fixed here as litepal and 1, unlike LitePal, which
        // reads them from its litepal.xml configuration.
        switchTo(new LitePalDB("litepal", 1));
    }

    /** Switches to the given database, creating it and its classes' tables when missing. */
    public static synchronized void use(LitePalDB db) {
        if (helper != null) {
            helper.close();
        }
        switchTo(db);
        for (String name : db.classNames) {
            try {
                database(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** All rows of the class, in insertion order. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        List<Field> fields = fields(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor c = database(modelClass).query(table(modelClass), null, null, null, null, null, KEY)) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int col = c.getColumnIndex(f.getName());
                    if (col >= 0 && !c.isNull(col)) {
                        f.set(item, read(c, col, f.getType()));
                    }
                }
                rowKeyField().setLong(item, c.getLong(c.getColumnIndex(KEY)));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Deletes every row of the class and returns how many were deleted. */
    public static synchronized int deleteAll(Class<?> modelClass) {
        return database(modelClass).delete(table(modelClass), null, null);
    }

    /** Called by LitePalSupport.save(). */
    public static synchronized boolean save(LitePalSupport model) {
        Class<?> type = model.getClass();
        SQLiteDatabase db = database(type);
        try {
            ContentValues values = new ContentValues();
            for (Field f : fields(type)) {
                put(values, f.getName(), f.get(model));
            }
            Field keyField = rowKeyField();
            long key = keyField.getLong(model);
            if (key > 0 && db.update(table(type), values, KEY + " = ?", new String[]{String.valueOf(key)}) > 0) {
                return true;
            }
            key = db.insert(table(type), null, values);
            if (key == -1) {
                return false;
            }
            keyField.setLong(model, key);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void switchTo(LitePalDB db) {
        current = db;
        helper = null;
        tables.clear();
    }

    private static SQLiteDatabase database(Class<?> type) {
        if (helper == null) {
            // Both callbacks do nothing, so raising the version changes no table, and a field
            // added to a model whose table already exists gets no column. LitePal instead upgrades
            // the tables to match the models when the version rises.
            helper = new SQLiteOpenHelper(context, current.dbName + ".db", null, current.version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(table(type))) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type))
                    .append("\" (").append(KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) {
                Class<?> t = f.getType();
                sql.append(", \"").append(f.getName()).append("\" ").append(t == String.class ? "TEXT"
                        : t == float.class || t == double.class ? "REAL" : "INTEGER");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> type) {
        return type.getSimpleName();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Class<?> t = f.getType();
                // Only String and primitive fields other than char are stored here. Boxed numbers,
                // char and Date fields are skipped, unlike LitePal, which maps them to columns.
                boolean stored = t == String.class || (t.isPrimitive() && t != char.class && t != void.class);
                if (stored && !f.isSynthetic() && !Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field rowKeyField() {
        try {
            Field f = LitePalSupport.class.getDeclaredField("litePalRowKey");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, (Boolean) v ? 1 : 0);
        } else if (v instanceof String) {
            values.put(name, (String) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else {
            values.put(name, ((Number) v).longValue());
        }
    }

    private static Object read(Cursor c, int col, Class<?> t) {
        if (t == String.class) return c.getString(col);
        if (t == boolean.class) return c.getInt(col) != 0;
        if (t == int.class) return c.getInt(col);
        if (t == long.class) return c.getLong(col);
        if (t == short.class) return c.getShort(col);
        if (t == byte.class) return (byte) c.getInt(col);
        if (t == float.class) return c.getFloat(col);
        return c.getDouble(col);
    }
}
