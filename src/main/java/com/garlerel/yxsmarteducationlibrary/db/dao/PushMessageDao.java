/*
 * Maps PushMessage entities to the 19-column PUSH_MESSAGE SQLite table for the greenDAO
 * AbstractDao base class. The base class calls bindValues when writing, and readKey or readEntity
 * when loading or refreshing rows. Every column is nullable except IS_READ and FROM_PUSH, which
 * map to primitive ints and are always bound. updateDatetime is a java.util.Date in memory and
 * epoch milliseconds in an INTEGER column. Column position is the shared contract: property
 * ordinal n is cursor column offset + n and statement parameter n + 1, so Properties, createTable,
 * bindValues and both readEntity methods must be edited together.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUSH_MESSAGE" (PushMessage), keyed by id.
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key. Its column is named _id, while every other
         * column uses an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property CloudId = new Property(2, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property MessageId = new Property(3, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property ModuleName = new Property(4, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property ModuleMessageModelId = new Property(5, Long.class, "moduleMessageModelId", false, "MODULE_MESSAGE_MODEL_ID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(8, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Target = new Property(9, String.class, "target", false, "TARGET");
        public final static Property Data1 = new Property(10, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(11, String.class, "data2", false, "DATA2");
        /**
         * IsRead and FromPush are primitive int, unlike the boxed fields around them, so they
         * cannot be null and their columns are declared NOT NULL.
         */
        public final static Property IsRead = new Property(12, int.class, "isRead", false, "IS_READ");
        public final static Property FromPush = new Property(13, int.class, "fromPush", false, "FROM_PUSH");
        /**
         * Declared as a Date, but stored in an INTEGER column; bindValues and both readers convert
         * it through epoch milliseconds.
         */
        public final static Property UpdateDatetime = new Property(14, java.util.Date.class, "updateDatetime", false, "UPDATE_DATETIME");
        public final static Property ActionCode = new Property(15, String.class, "actionCode", false, "ACTION_CODE");
        public final static Property Summary = new Property(16, String.class, "summary", false, "SUMMARY");
        public final static Property SourceName = new Property(17, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property SourceImgUuid = new Property(18, String.class, "sourceImgUuid", false, "SOURCE_IMG_UUID");
    }

    public PushMessageDao(DaoConfig config) {
        super(config);
    }

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite give each new _id a value larger than any id ever used in the
        // table, so ids of deleted messages are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_ID\" INTEGER ," + // 1: accountId
                "\"CLOUD_ID\" TEXT ," + // 2: cloudId
                "\"MESSAGE_ID\" INTEGER ," + // 3: messageId
                "\"MODULE_NAME\" TEXT ," + // 4: moduleName
                "\"MODULE_MESSAGE_MODEL_ID\" INTEGER ," + // 5: moduleMessageModelId
                "\"TITLE\" TEXT ," + // 6: title
                "\"CONTENT\" TEXT ," + // 7: content
                "\"CONTENT_TYPE\" TEXT ," + // 8: contentType
                "\"TARGET\" TEXT ," + // 9: target
                "\"DATA1\" TEXT ," + // 10: data1
                "\"DATA2\" TEXT ," + // 11: data2
                "\"IS_READ\" INTEGER NOT NULL ," + // 12: isRead
                "\"FROM_PUSH\" INTEGER NOT NULL ," + // 13: fromPush
                "\"UPDATE_DATETIME\" INTEGER ," + // 14: updateDatetime
                "\"ACTION_CODE\" TEXT ," + // 15: actionCode
                "\"SUMMARY\" TEXT ," + // 16: summary
                "\"SOURCE_NAME\" TEXT ," + // 17: sourceName
                "\"SOURCE_IMG_UUID\" TEXT);"); // 18: sourceImgUuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every stored message along with the table. With ifExists false, SQLite
        // raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessage entity) {
        // Clearing first makes every null field skipped below reach SQLite as NULL instead of a
        // value left from the previous entity bound on this reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next _id, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(2, accountId);
        }
        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(3, cloudId);
        }
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(4, messageId);
        }
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(5, moduleName);
        }
        Long moduleMessageModelId = entity.getModuleMessageModelId();
        if (moduleMessageModelId != null) {
            stmt.bindLong(6, moduleMessageModelId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(9, contentType);
        }
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(10, target);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(11, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(12, data2);
        }
        // isRead and fromPush are bound with no null check because they are ints, which keeps the
        // NOT NULL columns satisfied. Parameter 13 is ordinal 12, the IS_READ column.
        stmt.bindLong(13, entity.getIsRead());
        stmt.bindLong(14, entity.getFromPush());
        java.util.Date updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            // Stores the date as its getTime() value; for example, a Date whose getTime() is 1000
            // is written as the integer 1000.
            stmt.bindLong(15, updateDatetime.getTime());
        }
        String actionCode = entity.getActionCode();
        if (actionCode != null) {
            stmt.bindString(16, actionCode);
        }
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(17, summary);
        }
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(18, sourceName);
        }
        String sourceImgUuid = entity.getSourceImgUuid();
        if (sourceImgUuid != null) {
            // Parameter 19 is the final ordinal, 18. A new column would take parameter 20 here and
            // cursor offset + 19 in the readers.
            stmt.bindString(19, sourceImgUuid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column offset + 0. The offset lets the same reader work when this
        // entity's columns start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessage readEntity(Cursor cursor, int offset) {
        // Arguments reach the PushMessage constructor in ordinal order 0 to 18, so its parameter
        // order must match the column order. Nullable columns pass through isNull and become null,
        // while offset + 12 and offset + 13 are read straight as ints.
        return new PushMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // accountId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cloudId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // messageId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moduleName
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // moduleMessageModelId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // contentType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // target
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // data1
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // data2
                cursor.getInt(offset + 12), // isRead
                cursor.getInt(offset + 13), // fromPush
                cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // updateDatetime
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // actionCode
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // summary
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sourceName
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // sourceImgUuid
        );
    }

    @Override
    public void readEntity(Cursor cursor, PushMessage entity, int offset) {
        // Fills an existing instance instead of building a new one, setting every field, including
        // nulls, so nothing from the instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCloudId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setModuleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModuleMessageModelId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContentType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTarget(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setData1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // No isNull check is made for IS_READ or FROM_PUSH; both rely on the NOT NULL columns from
        // createTable.
        entity.setIsRead(cursor.getInt(offset + 12));
        entity.setFromPush(cursor.getInt(offset + 13));
        // Rebuilds the Date from stored milliseconds, so a stored 1000 becomes a Date whose
        // getTime() is 1000.
        entity.setUpdateDatetime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setActionCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSummary(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSourceName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSourceImgUuid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // Writes the rowid returned by the insert into id, so the caller's entity carries its new
        // key. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessage entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because PushMessage exposes setters, which lets the base class write keys and
        // refreshed values into existing instances.
        return true;
    }
}
