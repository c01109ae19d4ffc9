/*
 * Maps UnActivedProduct entities to the 14-column UN_ACTIVED_PRODUCT SQLite table for the greenDAO
 * AbstractDao base class. Every column is nullable. The flags, state and count are boxed Integer
 * values, productId is a Long kept apart from the auto-incremented id key, and the rest are text.
 * bindValues skips null fields and leaves their parameters NULL, and both readEntity methods turn
 * NULL columns back into null. Position is the contract: ordinal n is cursor column offset + n and
 * parameter n + 1, so productId, ordinal 12, is parameter 13 and cursor column offset + 12.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.UnActivedProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UN_ACTIVED_PRODUCT" (UnActivedProduct), keyed by id.
 */
public class UnActivedProductDao extends AbstractDao<UnActivedProduct, Long> {

    public static final String TABLENAME = "UN_ACTIVED_PRODUCT";

    /**
     * Properties of entity UnActivedProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key lives in _id and is separate from ProductId; getKey and
         * updateKeyAfterInsert use only id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The flag fields are Integer rather than int, so each can be null, and their columns
         * carry no NOT NULL constraint.
         */
        public final static Property VersionFlag = new Property(1, Integer.class, "versionFlag", false, "VERSION_FLAG");
        public final static Property DueFlag = new Property(2, Integer.class, "dueFlag", false, "DUE_FLAG");
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
        public final static Property TargetData = new Property(4, String.class, "targetData", false, "TARGET_DATA");
        public final static Property PhotoUuid = new Property(5, String.class, "photoUuid", false, "PHOTO_UUID");
        public final static Property FreeFlag = new Property(6, Integer.class, "freeFlag", false, "FREE_FLAG");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Version = new Property(8, String.class, "version", false, "VERSION");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property ProductName = new Property(10, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ShortName = new Property(11, String.class, "shortName", false, "SHORT_NAME");
        /**
         * An ordinary nullable Long column; nothing here makes it unique or links it to the id
         * key.
         */
        public final static Property ProductId = new Property(12, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property ActivedProductCount = new Property(13, Integer.class, "activedProductCount", false, "ACTIVED_PRODUCT_COUNT");
    }

    public UnActivedProductDao(DaoConfig config) {
        super(config);
    }

    public UnActivedProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. IF NOT EXISTS is added only
        // when ifNotExists is true; otherwise creating an existing table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"UN_ACTIVED_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VERSION_FLAG\" INTEGER ," + // 1: versionFlag
                "\"DUE_FLAG\" INTEGER ," + // 2: dueFlag
                "\"STATE\" INTEGER ," + // 3: state
                "\"TARGET_DATA\" TEXT ," + // 4: targetData
                "\"PHOTO_UUID\" TEXT ," + // 5: photoUuid
                "\"FREE_FLAG\" INTEGER ," + // 6: freeFlag
                "\"DOWNLOAD_URL\" TEXT ," + // 7: downloadUrl
                "\"VERSION\" TEXT ," + // 8: version
                "\"DESCRIPTION\" TEXT ," + // 9: description
                "\"PRODUCT_NAME\" TEXT ," + // 10: productName
                "\"SHORT_NAME\" TEXT ," + // 11: shortName
                "\"PRODUCT_ID\" INTEGER ," + // 12: productId
                "\"ACTIVED_PRODUCT_COUNT\" INTEGER);"); // 13: activedProductCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_ACTIVED_PRODUCT\"";
        // Dropping discards every stored product row; with ifExists false, SQLite reports an error
        // if the table is absent.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UnActivedProduct entity) {
        // Clearing first makes every null field skipped below reach SQLite as NULL instead of a
        // value left bound from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id on insert, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer versionFlag = entity.getVersionFlag();
        if (versionFlag != null) {
            // bindLong widens each Integer to long. SQLite stores it as INTEGER, and the readers
            // narrow it back with getInt.
            stmt.bindLong(2, versionFlag);
        }
        Integer dueFlag = entity.getDueFlag();
        if (dueFlag != null) {
            stmt.bindLong(3, dueFlag);
        }
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
        String targetData = entity.getTargetData();
        if (targetData != null) {
            stmt.bindString(5, targetData);
        }
        String photoUuid = entity.getPhotoUuid();
        if (photoUuid != null) {
            stmt.bindString(6, photoUuid);
        }
        Integer freeFlag = entity.getFreeFlag();
        if (freeFlag != null) {
            stmt.bindLong(7, freeFlag);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(11, productName);
        }
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(12, shortName);
        }
        Long productId = entity.getProductId();
        if (productId != null) {
            // productId, ordinal 12, goes to parameter 13, one above its ordinal like every other
            // field.
            stmt.bindLong(13, productId);
        }
        Integer activedProductCount = entity.getActivedProductCount();
        if (activedProductCount != null) {
            // Parameter 14 is the final ordinal, 13. A new column would take parameter 15 here and
            // cursor column offset + 14 in the readers.
            stmt.bindLong(14, activedProductCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; offset lets these readers start partway through a wider
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnActivedProduct readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order 0 to 13, matching the UnActivedProduct constructor's
        // parameter order. Every column passes through isNull first, so a NULL flag or count
        // becomes null rather than 0.
        return new UnActivedProduct( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // versionFlag
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dueFlag
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // state
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetData
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUuid
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // freeFlag
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // version
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // productName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shortName
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // productId
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // activedProductCount
        );
    }

    @Override
    public void readEntity(Cursor cursor, UnActivedProduct entity, int offset) {
        // Refreshes an existing instance in place, setting all fourteen fields, nulls included, so
        // no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersionFlag(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDueFlag(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTargetData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFreeFlag(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProductName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShortName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProductId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setActivedProductCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(UnActivedProduct entity, long rowId) {
        // Copies the rowid from the insert into id, so the caller's entity holds its new key;
        // productId is left untouched.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnActivedProduct entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because UnActivedProduct has setters, which lets the base class write keys and
        // refreshed values into existing instances.
        return true;
    }
}
