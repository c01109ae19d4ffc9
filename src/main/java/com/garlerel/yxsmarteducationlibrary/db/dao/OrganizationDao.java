/*
 * Maps Organization entities to the ORGANIZATION table for the greenDAO base class.
 * organization_id is the key at column 0, and organization_content is the only other column, at 1.
 * bindValues, both readEntity methods and the Properties ordinals share that order.
 * updateKeyAfterInsert writes the key SQLite used back into the entity.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.Organization;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORGANIZATION" (Organization), keyed by organization_id.
 */
public class OrganizationDao extends AbstractDao<Organization, Long> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The field and the key keep the underscore form in their names; the column name is
         * ORGANIZATION_ID, at ordinal 0.
         */
        public final static Property Organization_id = new Property(0, Long.class, "organization_id", true, "ORGANIZATION_ID");
        public final static Property Organization_content = new Property(1, String.class, "organization_content", false, "ORGANIZATION_CONTENT");
    }

    public OrganizationDao(DaoConfig config) {
        super(config);
    }

    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORGANIZATION_ID INTEGER PRIMARY KEY aliases the rowid without AUTOINCREMENT. A given id
        // is stored as is, a NULL one is assigned by SQLite, and an id freed by deleting the
        // highest row may be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION\" (" + //
                "\"ORGANIZATION_ID\" INTEGER PRIMARY KEY ," + // 0: organization_id
                "\"ORGANIZATION_CONTENT\" TEXT);"); // 1: organization_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Organization entity) {
        // Clearing first makes a null key or null content bind as NULL.
        stmt.clearBindings();
        Long organization_id = entity.getOrganization_id();
        if (organization_id != null) {
            // A set id is stored as given, so an id supplied by the caller is kept.
            stmt.bindLong(1, organization_id);
        }
        String organization_content = entity.getOrganization_content();
        if (organization_content != null) {
            stmt.bindString(2, organization_content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, key first, and each NULL column gives null.
        return new Organization( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // organization_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // organization_content
        );
    }

    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        entity.setOrganization_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrganization_content(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Organization entity, long rowId) {
        // rowId equals ORGANIZATION_ID because of the rowid alias, so a supplied id comes back
        // unchanged.
        entity.setOrganization_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Organization entity) {
        if (entity != null) {
            return entity.getOrganization_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
