/*
 * Maps ModuleMessageModel entities to the MODULE_MESSAGE_MODEL table for the greenDAO base class.
 * Each entity carries cloud, account and module identifiers along with an unread count and an
 * update time. The column order _id, CLOUD_ID, ACCOUNT_ID, MODULE_NAME, UNREAD_COUNT,
 * UPDATE_DATETIME is shared by the Properties ordinals, the CREATE TABLE list, bind indices 1 to 6
 * and cursor offsets 0 to 5, so changing one means changing all.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.ModuleMessageModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MODULE_MESSAGE_MODEL" (ModuleMessageModel), keyed by id.
 */
public class ModuleMessageModelDao extends AbstractDao<ModuleMessageModel, Long> {

    public static final String TABLENAME = "MODULE_MESSAGE_MODEL";

    /**
     * Properties of entity ModuleMessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property AccountId = new Property(2, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property ModuleName = new Property(3, String.class, "moduleName", false, "MODULE_NAME");
        /**
         * A primitive int, so an entity always has a count. The column is NOT NULL to match, and
         * the count is bound and read without null checks.
         */
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        /**
         * A Date held in an INTEGER column as epoch milliseconds.
         */
        public final static Property UpdateDatetime = new Property(5, java.util.Date.class, "updateDatetime", false, "UPDATE_DATETIME");
    }

    public ModuleMessageModelDao(DaoConfig config) {
        super(config);
    }

    public ModuleMessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an AUTOINCREMENT rowid alias, so ids are never reused. The table allows several
        // rows with the same ACCOUNT_ID and MODULE_NAME, because no unique constraint covers them.
        db.execSQL("CREATE TABLE " + constraint + "\"MODULE_MESSAGE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLOUD_ID\" TEXT ," + // 1: cloudId
                "\"ACCOUNT_ID\" INTEGER ," + // 2: accountId
                "\"MODULE_NAME\" TEXT ," + // 3: moduleName
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unreadCount
                "\"UPDATE_DATETIME\" INTEGER);"); // 5: updateDatetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODULE_MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ModuleMessageModel entity) {
        // Clearing first makes each parameter skipped for a null field bind as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
        }
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(4, moduleName);
        }
        // Bound unconditionally because getUnreadCount returns a primitive; a count of 0 is stored
        // as 0, not as NULL.
        stmt.bindLong(5, entity.getUnreadCount());
        java.util.Date updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            // Converts the Date to milliseconds; for example, a Date 2000 ms after the epoch is
            // stored as 2000.
            stmt.bindLong(6, updateDatetime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ModuleMessageModel readEntity(Cursor cursor, int offset) {
        // UNREAD_COUNT at offset + 4 is read with getInt and no null check, relying on the NOT
        // NULL column. The time at offset + 5 is rebuilt with new Date(long) only when it is not
        // NULL.
        return new ModuleMessageModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cloudId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // accountId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleName
                cursor.getInt(offset + 4), // unreadCount
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // updateDatetime
        );
    }

    @Override
    public void readEntity(Cursor cursor, ModuleMessageModel entity, int offset) {
        // Overwrites an existing instance using the same offsets and conversions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setModuleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setUpdateDatetime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(ModuleMessageModel entity, long rowId) {
        // The new rowid becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModuleMessageModel entity) {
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
