/*
 * Maps MessageUnWithAccount entities to the MESSAGE_UN_WITH_ACCOUNT table through the greenDAO
 * base class. Each row has a surrogate _id key at column 0, three text columns, and an update time
 * stored as a number. bindValues writes fields in column order at indices 1 to 5, and the
 * readEntity methods read them back at offset + 0 to offset + 4. updateKeyAfterInsert then copies
 * the generated _id into the entity.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.MessageUnWithAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_UN_WITH_ACCOUNT" (MessageUnWithAccount), keyed by id.
 */
public class MessageUnWithAccountDao extends AbstractDao<MessageUnWithAccount, Long> {

    public static final String TABLENAME = "MESSAGE_UN_WITH_ACCOUNT";

    /**
     * Properties of entity MessageUnWithAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is stored in the column _id while the field is named id; MESSAGE_ID below is an
         * ordinary text column, not the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property ModuleName = new Property(2, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Typed as java.util.Date but stored in an INTEGER column; bindValues and readEntity
         * convert between the two as milliseconds.
         */
        public final static Property UpdateDatetime = new Property(4, java.util.Date.class, "updateDatetime", false, "UPDATE_DATETIME");
    }

    public MessageUnWithAccountDao(DaoConfig config) {
        super(config);
    }

    public MessageUnWithAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite never reuse an id, even one freed by deleting the
        // highest row. Nothing here makes MESSAGE_ID unique, so several rows may share it.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_UN_WITH_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT ," + // 1: messageId
                "\"MODULE_NAME\" TEXT ," + // 2: moduleName
                "\"CONTENT\" TEXT ," + // 3: content
                "\"UPDATE_DATETIME\" INTEGER);"); // 4: updateDatetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_UN_WITH_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageUnWithAccount entity) {
        // Clearing first makes every field skipped below for being null reach SQLite as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(3, moduleName);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        java.util.Date updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            // Stores the Date as its epoch milliseconds from getTime; for example, a Date 1500 ms
            // after the epoch is stored as 1500. readEntity reverses this with new Date(long).
            stmt.bindLong(5, updateDatetime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageUnWithAccount readEntity(Cursor cursor, int offset) {
        // The isNull check on UPDATE_DATETIME keeps a missing time null, instead of passing a
        // number read from a NULL column to new Date.
        return new MessageUnWithAccount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // updateDatetime
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageUnWithAccount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModuleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateDatetime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageUnWithAccount entity, long rowId) {
        // The rowid SQLite assigned to the insert is the _id value, because _id is the rowid
        // alias.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageUnWithAccount entity) {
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
