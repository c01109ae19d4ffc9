/*
 * Maps Component objects to and from the COMPONENT table for greenDAO. createTable defines the
 * nine columns, and the Properties indexes, bindValues parameter positions and readEntity cursor
 * offsets all follow that same order. greenDAO calls bindValues to build inserts and updates,
 * readKey and readEntity to turn query rows into objects, and updateKeyAfterInsert to copy the new
 * row id back. DaoMaster creates and drops the table, and DaoSession builds the instance used at
 * run time.
 */
package com.garlerel.h5frame.persist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "COMPONENT".
 */
public class ComponentDao extends AbstractDao<Component, Long> {

    /**
     * Table name as it appears, quoted, in the create and drop statements below.
     */
    public static final String TABLENAME = "COMPONENT";

    /**
     * Properties of entity Component. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position and must agree with createTable, bindValues
         * and readEntity. Id is the only primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Appkey = new Property(1, String.class, "appkey", false, "APPKEY");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property Storage = new Property(3, int.class, "storage", false, "STORAGE");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Create_dt = new Property(7, java.util.Date.class, "create_dt", false, "CREATE_DT");
        public final static Property Update_dt = new Property(8, java.util.Date.class, "update_dt", false, "UPDATE_DT");
    }

    public ComponentDao(DaoConfig config) {
        super(config);
    }

    public ComponentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which is a no-op
        // when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three NOT NULL integer columns back primitive int fields, so they can never read
        // back as null. The date columns are INTEGER because dates are kept as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPONENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APPKEY\" TEXT," + // 1: appkey
                "\"VERSION\" TEXT," + // 2: version
                "\"STORAGE\" INTEGER NOT NULL ," + // 3: storage
                "\"PATH\" TEXT," + // 4: path
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"CREATE_DT\" INTEGER," + // 7: create_dt
                "\"UPDATE_DT\" INTEGER);"); // 8: update_dt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPONENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Component entity) {
        // The statement may be reused across rows. Clearing first leaves every parameter skipped
        // below as NULL instead of carrying the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column
        // assigns a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String appkey = entity.getAppkey();
        if (appkey != null) {
            stmt.bindString(2, appkey);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
        // Storage, state and type are primitives, so they are always bound, with 0 when never set.
        stmt.bindLong(4, entity.getStorage());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getType());

        Date create_dt = entity.getCreate_dt();
        if (create_dt != null) {
            // Stored as Date.getTime(), epoch milliseconds; readEntity rebuilds the Date from the
            // same long.
            stmt.bindLong(8, create_dt.getTime());
        }

        Date update_dt = entity.getUpdate_dt();
        if (update_dt != null) {
            stmt.bindLong(9, update_dt.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, 0 for a plain query on
        // this table, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Component readEntity(Cursor cursor, int offset) {
        // Only the NOT NULL columns 3, 5 and 6 are read without an isNull check. Any other column
        // that is NULL yields a null field rather than 0 or an empty string.
        return new Component(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appkey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version
                cursor.getInt(offset + 3), // storage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
                cursor.getInt(offset + 5), // state
                cursor.getInt(offset + 6), // type
                cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // create_dt
                cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // update_dt
        );
    }

    @Override
    protected void readEntity(Cursor cursor, Component entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppkey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStorage(cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setCreate_dt(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setUpdate_dt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(Component entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of that
        // object targets the right row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Component entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh Component rows in place.
        return true;
    }
}
