/*
 * Maps Company objects to the two-column COMPANY table (_id and COMPANY_CONTENT) for greenDAO.
 * Property ordinals, column order, bind indexes (ordinal plus one) and cursor offsets follow that
 * same order. Both columns are nullable, so every field is bound and read with a null check.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMPANY" (Company), keyed by id.
 */
public class CompanyDao extends AbstractDao<Company, Long> {

    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyContent = new Property(1, String.class, "companyContent", false, "COMPANY_CONTENT");
    }

    public CompanyDao(DaoConfig config) {
        super(config);
    }

    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike ACTIVED_PRODUCT, _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite
        // picks one more than the largest id in use and may give a deleted highest id out again.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMPANY_CONTENT\" TEXT);"); // 1: companyContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // Clears the reused statement so a null companyContent is stored as NULL instead of being
        // left over from the entity bound before.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String companyContent = entity.getCompanyContent();
        if (companyContent != null) {
            stmt.bindString(2, companyContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Company readEntity(Cursor cursor, int offset) {
        // companyContent is read at offset + 1 because its property ordinal is 1.
        return new Company( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // companyContent
        );
    }

    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so an object inserted with a
        // null id now holds its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Company entity) {
        // Returns null for a null entity, and also for one whose id is still null because it has
        // not been inserted.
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
