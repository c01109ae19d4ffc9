/*
 * Maps SystemProperty objects to the SYSTEM_PROPERTY SQLite table through greenDAO's AbstractDao,
 * which calls the hooks here. bindValues writes an entity into an insert or update statement,
 * readKey and both readEntity methods turn cursor rows back into objects, and updateKeyAfterInsert
 * stores the generated row id. Columns 0, 1 and 2 (id, key, val) are fixed by Properties, the
 * CREATE TABLE statement and every cursor offset, so all of them must change together. createTable
 * and dropTable are static and need only a database, not a DAO instance.
 */
package com.garlerel.h5frame.persist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_PROPERTY".
 */
public class SystemPropertyDao extends AbstractDao<SystemProperty, Long> {

    public static final String TABLENAME = "SYSTEM_PROPERTY";

    /**
     * Properties of entity SystemProperty. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "val", false, "VAL");
    }

    public SystemPropertyDao(DaoConfig config) {
        super(config);
    }

    public SystemPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out row ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VAL\" TEXT);"); // 2: val
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SystemProperty entity) {
        // A compiled statement keeps its bindings between executions, and a null field below skips
        // its bind. Without this clear, that column would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the column offset, so id binds at 1. A null id
            // leaves the column NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(3, val);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL _id reads as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SystemProperty readEntity(Cursor cursor, int offset) {
        return new SystemProperty(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // val
        );
    }

    @Override
    protected void readEntity(Cursor cursor, SystemProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(SystemProperty entity, long rowId) {
        // Copies the generated row id into the entity so that later updates and deletes by key
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SystemProperty entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
