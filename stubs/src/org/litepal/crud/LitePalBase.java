// Part of the stand-in for LitePal 1.x, written from this app's callers (own code): the database
// behind DataSupport. On first use it reads assets/litepal.xml
// (<litepal><dbname value/><version value/><list><mapping class/></list></litepal>), opens
// <dbname>.db and, when the database is created or its version rises, creates a table per mapped
// class (named after the class) and adds the columns that are missing. Columns are the non-static,
// non-transient fields of the class and its superclasses below DataSupport whose type is String,
// int/Integer, long/Long, boolean/Boolean (0/1), float/Float, double/Double or java.util.Date
// (epoch millis); each table also has an integer primary key "id", so a model field named "id" or
// "_id" is never mapped. Values always travel as bound parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePal;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the single shared database handle and a per-class cache of reflected tables, and turns
 * models into bound insert, update, delete, query and count calls. db() opens the database on
 * first use; every other call goes through it and through table().
 */
final class LitePalBase {

    static final Object LOCK = new Object();

    private static SQLiteDatabase database;
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private LitePalBase() {
    }

    // ---------------------------------------------------------------- database and schema

    static SQLiteDatabase db() {
        synchronized (LOCK) {
            if (database == null) {
                Context context = LitePal.getContext();
                if (context == null) {
                    throw new IllegalStateException("LitePal.initialize(Context) has not been called");
                }
                Config config = readConfig(context);
                database = new OpenHelper(context, config).getWritableDatabase();
            }
            return database;
        }
    }

    private static final class Config {
        String dbName;
        int version = 1;
        final List<String> mappings = new ArrayList<>();
    }

    private static Config readConfig(Context context) {
        Config config = new Config();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Only dbname, version and mapping are read here. LitePal also honours a cases
                // element, which is lower by default, so there table and column names are
                // lower-cased; in this stub they keep the class and field spelling.
                if ("dbname".equalsIgnoreCase(tag)) {
                    config.dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equalsIgnoreCase(tag)) {
                    config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equalsIgnoreCase(tag)) {
                    config.mappings.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (config.dbName == null || config.dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        String name = config.dbName.trim();
        config.dbName = name.toLowerCase(Locale.ROOT).endsWith(".db") ? name : name + ".db";
        return config;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        private final Config config;

        OpenHelper(Context context, Config config) {
            super(context, config.dbName, null, config.version);
            this.config = config;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            syncSchema(db, config.mappings);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            syncSchema(db, config.mappings);
        }
    }

    private static void syncSchema(SQLiteDatabase db, List<String> mappings) {
        for (String className : mappings) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(className, false, LitePalBase.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class: " + className, e);
            }
            Table table = table(modelClass);
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null)) {
                int nameIndex = c.getColumnIndexOrThrow("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
                }
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table.name))
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Column column : table.columns) {
                    sql.append(", ").append(quote(column.name)).append(' ').append(column.sqlType);
                }
                db.execSQL(sql.append(')').toString());
            } else {
                // An upgrade here only adds missing columns. A column whose field was removed
                // stays in the table, and a class dropped from the mappings keeps its table,
                // whereas LitePal removes both on upgrade.
                for (Column column : table.columns) {
                    if (!existing.contains(column.name.toLowerCase(Locale.ROOT))) {
                        db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN "
                                + quote(column.name) + ' ' + column.sqlType);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- model reflection

    static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String sqlType) {
            this.field = field;
            this.name = field.getName();
            this.sqlType = sqlType;
        }
    }

    static final class Table {
        final String name;
        final List<Column> columns = new ArrayList<>();

        Table(Class<?> modelClass) {
            this.name = modelClass.getSimpleName();
        }
    }

    static Table table(Class<?> modelClass) {
        Table table = TABLES.get(modelClass);
        if (table != null) {
            return table;
        }
        table = new Table(modelClass);
        Set<String> seen = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                String name = field.getName();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || name.contains("$") || !seen.add(name.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                Class<?> type = field.getType();
                field.setAccessible(true);
                if (name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id")) {
                    // The table's own key: a field of that name would clash with it.
                    continue;
                }
                String sqlType = sqlType(type);
                if (sqlType != null) {
                    table.columns.add(new Column(field, sqlType));
                }
            }
        }
        TABLES.put(modelClass, table);
        return table;
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (isIntegral(type) || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    // ---------------------------------------------------------------- values

    /** The column's value as stored: Long, Double, String or null. */
    private static Object storedValue(Column column, Object model) {
        Object value;
        try {
            value = column.field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value.toString();
    }

    /** True for null, a primitive 0 and a primitive false: what a model holds when nothing was set. */
    private static boolean isDefault(Column column, Object stored) {
        if (stored == null) {
            return true;
        }
        if (!column.field.getType().isPrimitive()) {
            return false;
        }
        return stored instanceof Long ? (Long) stored == 0L : stored instanceof Double && (Double) stored == 0d;
    }

    /** Puts a stored value (see storedValue) under the quoted column name. */
    private static void put(ContentValues values, Column column, Object value) {
        String key = quote(column.name);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, Column column, Object model) throws IllegalAccessException {
        int index = cursor.getColumnIndex(column.name);
        if (index < 0) {
            return;
        }
        Class<?> type = column.field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                column.field.set(model, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getLong(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = new Date(cursor.getLong(index));
        }
        column.field.set(model, value);
    }

    // ---------------------------------------------------------------- writing

    /** Inserts every column of the model; returns the new row id. */
    static long insert(DataSupport model) {
        Table table = table(model.getClass());
        ContentValues values = new ContentValues();
        for (Column column : table.columns) {
            put(values, column, storedValue(column, model));
        }
        // With no columns, "id" = NULL lets the key take its next value.
        long id = db().insertOrThrow(quote(table.name), "id", values);
        if (id == -1) {
            throw new IllegalStateException("insert into " + table.name + " failed");
        }
        return id;
    }

    /**
     * Writes the model's columns into the rows matching where/args. With skipDefaults, columns
     * holding null, 0 or false are left as they are in the rows. Returns the number of rows changed.
     */
    static int update(DataSupport model, String where, String[] args, boolean skipDefaults) {
        Table table = table(model.getClass());
        ContentValues values = new ContentValues();
        for (Column column : table.columns) {
            Object value = storedValue(column, model);
            if (skipDefaults && isDefault(column, value)) {
                continue;
            }
            put(values, column, value);
        }
        if (values.size() == 0) {
            return 0;
        }
        return db().update(quote(table.name), values, where, args);
    }

    static int delete(Class<?> modelClass, String where, String[] args) {
        return db().delete(quote(table(modelClass).name), where, args);
    }

    // ---------------------------------------------------------------- reading

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy, String limit) {
        Table table = table(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db().query(quote(table.name), null, where, args, null, null, orderBy, limit)) {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Column column : table.columns) {
                    readColumn(cursor, column, model);
                }
                ((DataSupport) model).assignBaseObjId(cursor.getLong(idIndex));
                result.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    static List<Long> queryIds(Class<?> modelClass, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db().query(quote(table(modelClass).name), new String[]{"id"}, where, args,
                null, null, "id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    static int count(Class<?> modelClass, String where, String[] args) {
        return (int) DatabaseUtils.queryNumEntries(db(), quote(table(modelClass).name), where, args);
    }

    /** Uses the no-arg constructor, else the one with fewest parameters given zero values. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) {
        Constructor<?>[] constructors = modelClass.getDeclaredConstructors();
        Arrays.sort(constructors, (a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
        if (constructors.length == 0) {
            throw new IllegalStateException(modelClass + " has no constructor");
        }
        Constructor<?> constructor = constructors[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = zero(types[i]);
        }
        try {
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }

    private static Object zero(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    // ---------------------------------------------------------------- conditions

    /** conditions[0] is the where clause, the rest its ? arguments. */
    static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
