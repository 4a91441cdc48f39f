// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small replacement with
// only the members this app calls, over Android's SQLiteDatabase. Each model class is a table named
// after the class, with an "id" primary key and one text column per field (the app's model holds
// Strings only); values go in as parameters.
package org.litepal;


import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public final class LitePal {

    static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();

    private LitePal() {
    }

    /** Keeps the application context that the database is opened with. */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        // A new start opens the database again (a test's application has its own files).
        if (database != null) {
            database.close();
        }
        database = null;
        tables.clear();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, null, new long[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns);
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, long[] ids) {
        String selection = null;
        String[] args = null;
        if (ids != null) {
            StringBuilder sb = new StringBuilder("id in (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = sb.append(")").toString();
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = database(modelClass).query(tableName(modelClass), columns, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (index >= 0 && !cursor.isNull(index)) {
                        // Every column is read back as a string, unlike LitePal, which also maps
                        // numeric, boolean and date fields.
                        field.set(model, cursor.getString(index));
                    }
                }
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The database, with the model's table created on first use. */
    public static SQLiteDatabase database(Class<?> modelClass) {
        if (database == null) {
            // The name and version are fixed and the schema is never upgraded, unlike LitePal,
            // which takes both from litepal.xml and migrates tables when the version rises.
            database = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        String table = tableName(modelClass);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table
                    + " (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(" text");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The persisted fields: every non-static field declared below LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    /** Puts the field values into values; with skipNull, null values are left out. */
    public static ContentValues values(Object model, boolean skipNull) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                String column = field.getName().toLowerCase();
                if (value != null) {
                    values.put(column, value.toString());
                } else if (!skipNull) {
                    values.putNull(column);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Like LitePal, uses the constructor with the fewest parameters, passing nulls. */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterCount() < best.getParameterCount()) {
                best = c;
            }
        }
        best.setAccessible(true);
        return modelClass.cast(best.newInstance(new Object[best.getParameterCount()]));
    }
}
