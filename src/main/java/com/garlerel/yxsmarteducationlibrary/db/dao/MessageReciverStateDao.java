/*
 * Stores MessageReciverState entities in a one-column table whose only column, MESSAGE_ID, is also
 * the key, so a row records nothing beyond the presence of an id. The greenDAO base class drives
 * the methods, and all of them work with that single column at position 0.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.MessageReciverState;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_RECIVER_STATE" (MessageReciverState), keyed by messageId.
 */
public class MessageReciverStateDao extends AbstractDao<MessageReciverState, Long> {

    public static final String TABLENAME = "MESSAGE_RECIVER_STATE";

    /**
     * Properties of entity MessageReciverState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The sole property, with ordinal 0 and primary-key flag; bind index 1 and cursor offset +
         * 0 follow from that ordinal.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "MESSAGE_ID");
    }

    public MessageReciverStateDao(DaoConfig config) {
        super(config);
    }

    public MessageReciverStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MESSAGE_ID as INTEGER PRIMARY KEY aliases the rowid. A second plain insert of the same
        // id therefore violates the key, while a NULL id is assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_RECIVER_STATE\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY);"); // 0: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_RECIVER_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageReciverState entity) {
        stmt.clearBindings();
        Long messageId = entity.getMessageId();
        // When the id is null the parameter stays cleared, so SQLite assigns the rowid and
        // updateKeyAfterInsert copies it back.
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageReciverState readEntity(Cursor cursor, int offset) {
        // A NULL key column yields an entity with a null id.
        return new MessageReciverState( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // messageId
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageReciverState entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageReciverState entity, long rowId) {
        // The rowid from the insert is the new MESSAGE_ID, because that column is the rowid alias.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageReciverState entity) {
        if (entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
