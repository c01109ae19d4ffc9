/*
 * Maps ActivedProduct objects to rows of the ACTIVED_PRODUCT table for greenDAO. The Properties
 * ordinals, the column order in createTable, the bind indexes in bindValues and the cursor offsets
 * in readEntity all follow one order, id through dueFlag. greenDAO calls bindValues to write a
 * row, readEntity and readKey to turn a query row back into an object, and updateKeyAfterInsert to
 * hand the new row id back to the object. Adding or reordering a column means changing all four
 * places together.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACTIVED_PRODUCT" (ActivedProduct), keyed by id.
 */
public class ActivedProductDao extends AbstractDao<ActivedProduct, Long> {

    public static final String TABLENAME = "ACTIVED_PRODUCT";

    /**
     * Properties of entity ActivedProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the key property (the true flag) and maps to the _id column; the other eight map
         * to upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(2, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ShortName = new Property(3, String.class, "shortName", false, "SHORT_NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property PhotoUuid = new Property(5, String.class, "photoUuid", false, "PHOTO_UUID");
        /**
         * The three int properties are primitives, so they are never null; their columns are NOT
         * NULL, and bindValues and readEntity handle them without null checks.
         */
        public final static Property FreeFlag = new Property(6, int.class, "freeFlag", false, "FREE_FLAG");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property DueFlag = new Property(8, int.class, "dueFlag", false, "DUE_FLAG");
    }

    public ActivedProductDao(DaoConfig config) {
        super(config);
    }

    public ActivedProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite never hands out a row id that was used before, even
        // after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVED_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" INTEGER ," + // 1: productId
                "\"PRODUCT_NAME\" TEXT ," + // 2: productName
                "\"SHORT_NAME\" TEXT ," + // 3: shortName
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"PHOTO_UUID\" TEXT ," + // 5: photoUuid
                "\"FREE_FLAG\" INTEGER NOT NULL ," + // 6: freeFlag
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"DUE_FLAG\" INTEGER NOT NULL);"); // 8: dueFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVED_PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ActivedProduct entity) {
        // The statement is reused from one entity to the next, so old bindings are cleared first;
        // otherwise a null field, which binds nothing below, would be written with the previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so property ordinal n binds at n + 1: productName,
            // ordinal 2, binds at 3. An unbound id is written as NULL, which lets SQLite choose
            // the key.
            stmt.bindLong(1, id);
        }
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(3, productName);
        }
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(4, shortName);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        String photoUuid = entity.getPhotoUuid();
        if (photoUuid != null) {
            stmt.bindString(6, photoUuid);
        }
        stmt.bindLong(7, entity.getFreeFlag());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getDueFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ActivedProduct readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal, so with offset 0 dueFlag comes
        // from column 8, and with offset 3 from column 11.
        return new ActivedProduct( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shortName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUuid
                cursor.getInt(offset + 6), // freeFlag
                cursor.getInt(offset + 7), // state
                cursor.getInt(offset + 8) // dueFlag
        );
    }

    @Override
    public void readEntity(Cursor cursor, ActivedProduct entity, int offset) {
        // Same reads as the method above, but written into an existing object instead of a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProductName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFreeFlag(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setDueFlag(cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(ActivedProduct entity, long rowId) {
        // After an insert, the row id SQLite assigned is stored in the entity, so the object now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ActivedProduct entity) {
        // A null entity has no key and yields null rather than an exception.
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
