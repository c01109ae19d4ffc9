/*
 * Runs each table's upgrade inside one transaction on the given database. A missing table is just
 * created; otherwise the old column names are read from an empty query, the table is renamed
 * aside, recreated through the DAO's static createTable found by reflection, filled by one INSERT
 * ... SELECT, and the renamed copy is dropped. The class is a singleton but keeps no state between
 * calls, so calls for different DAOs do not affect each other.
 */
package com.garlerel.yxsmarteducationlibrary.db.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import timber.log.Timber;

/**
 * Carries one table over a schema upgrade: the old table is renamed, the DAO's current table is
 * created, and the columns both versions have are copied across. Columns new in this version get
 * NULL, or 0 when the DAO declares them NOT NULL (primitive properties).
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    private static MigrationHelper instance;

    /**
     * synchronized so two threads cannot build two instances; migrate itself is not synchronized.
     */
    public static synchronized MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    public void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig daoConfig = new DaoConfig(db, daoClass);
        String table = daoConfig.tablename;
        String tempTable = table + TEMP_SUFFIX;
        // If any statement or createTable throws, endTransaction runs without
        // setTransactionSuccessful and rolls back, so the rename is undone and the old table keeps
        // its rows.
        db.beginTransaction();
        try {
            if (!tableExists(db, table)) {
                createTable(db, daoClass);
                db.setTransactionSuccessful();
                return;
            }
            // Read before the rename, since afterwards this name belongs to the new table.
            List<String> oldColumns = getColumns(db, table);
            // Drops a leftover temp table so the rename cannot fail on a name already taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + tempTable + "\"");
            createTable(db, daoClass);

            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (Property property : daoConfig.properties) {
                String column = property.columnName;
                String value;
                // Example: old columns _id and NAME, properties _id Long, NAME String, COUNT int,
                // NOTE String give INSERT ("_id","NAME","COUNT") SELECT "_id","NAME",0; NOTE is
                // left out and takes the column's default.
                if (oldColumns.contains(column)) {
                    value = "\"" + column + "\"";
                } else if (property.type.isPrimitive()) {
                    value = "0";
                } else {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(",");
                    select.append(",");
                }
                into.append("\"").append(column).append("\"");
                select.append(value);
            }
            // With no qualifying column the statement would be invalid SQL, so it is skipped.
            if (into.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select
                        + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // Calls the DAO's public static createTable(SQLiteDatabase, boolean) with a null
            // receiver; true asks for IF NOT EXISTS.
            Method createTable = daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class);
            createTable.invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            Timber.tag(TAG).e(e, "createTable failed for %s", daoClass.getSimpleName());
            // Rethrown unchecked so it escapes migrate before setTransactionSuccessful and the
            // transaction rolls back.
            throw new IllegalStateException(e);
        }
    }

    private boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) returns a row even when nothing matches; the table exists only when the
            // count is above 0.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<String> getColumns(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        // LIMIT 0 returns no rows, but the cursor still reports every column name of the table.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            for (String name : cursor.getColumnNames()) {
                columns.add(name);
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
