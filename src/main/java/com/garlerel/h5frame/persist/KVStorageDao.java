/*
 * Maps KVStorage objects to the KVSTORAGE table for greenDAO. The column order fixed in
 * createTable is repeated in the Properties indexes, the bindValues parameter numbers (index plus
 * one) and the readEntity cursor offsets, so a column added or moved must change all four
 * together. greenDAO uses bindValues for writes, readKey and readEntity for reads, and
 * updateKeyAfterInsert to copy the new row id back into the object.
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
 * DAO for table "KVSTORAGE".
 */
public class KVStorageDao extends AbstractDao<KVStorage, Long> {

    public static final String TABLENAME = "KVSTORAGE";

    /**
     * Properties of entity KVStorage. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Index 0 is the "_id" primary key. SessionUuid maps to the column SESSION_UUID, so
         * queries built from these properties use the column names given here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Component_name = new Property(1, String.class, "component_name", false, "COMPONENT_NAME");
        public final static Property SessionUuid = new Property(2, String.class, "sessionUuid", false, "SESSION_UUID");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Val = new Property(4, String.class, "val", false, "VAL");
        public final static Property Update_dt = new Property(5, java.util.Date.class, "update_dt", false, "UPDATE_DT");
    }

    public KVStorageDao(DaoConfig config) {
        super(config);
    }

    public KVStorageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except "_id" is nullable, and none is unique or indexed, so rows sharing
        // the same component name, session and key can exist side by side.
        db.execSQL("CREATE TABLE " + constraint + "\"KVSTORAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPONENT_NAME\" TEXT," + // 1: component_name
                "\"SESSION_UUID\" TEXT," + // 2: sessionUuid
                "\"KEY\" TEXT," + // 3: key
                "\"VAL\" TEXT," + // 4: val
                "\"UPDATE_DT\" INTEGER);"); // 5: update_dt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KVSTORAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, KVStorage entity) {
        // Clearing first turns every skipped null field into a SQL NULL, rather than leaving the
        // previous row's bound value in a reused statement.
        stmt.clearBindings();

        // With a null id the parameter stays NULL and AUTOINCREMENT picks the new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String component_name = entity.getComponent_name();
        if (component_name != null) {
            stmt.bindString(2, component_name);
        }

        String sessionUuid = entity.getSessionUuid();
        if (sessionUuid != null) {
            stmt.bindString(3, sessionUuid);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(5, val);
        }

        Date update_dt = entity.getUpdate_dt();
        if (update_dt != null) {
            // Stores the date as epoch milliseconds; a Date 2000 ms after the epoch is written as
            // 2000.
            stmt.bindLong(6, update_dt.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of this entity's block, which starts at
        // offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected KVStorage readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull, so a NULL in the database becomes a null field,
        // never an empty string or a Date at 0.
        return new KVStorage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // component_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sessionUuid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // val
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // update_dt
        );
    }

    @Override
    protected void readEntity(Cursor cursor, KVStorage entity, int offset) {
        // Refreshes an existing object from the cursor using the same offsets as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComponent_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_dt(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(KVStorage entity, long rowId) {
        // Writes the row id returned by the insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(KVStorage entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh KVStorage rows in place.
        return true;
    }
}
