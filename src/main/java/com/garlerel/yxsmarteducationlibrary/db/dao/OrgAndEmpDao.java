/*
 * Maps OrgAndEmp entities, each pairing an organization id with a block of employee text, to the
 * ORG_AND_EMP table for the greenDAO base class. The three columns _id, ORGANIZATION_ID and
 * EMPLOYEE_CONTENT sit at positions 0 to 2. These positions match the Properties ordinals, bind
 * indices 1 to 3, and the cursor offsets used by both readEntity methods.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.OrgAndEmp;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORG_AND_EMP" (OrgAndEmp), keyed by id.
 */
public class OrgAndEmpDao extends AbstractDao<OrgAndEmp, Long> {

    public static final String TABLENAME = "ORG_AND_EMP";

    /**
     * Properties of entity OrgAndEmp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A plain Long column: the schema has no REFERENCES clause, so SQLite does not check it
         * against ORGANIZATION, and several rows may share one value.
         */
        public final static Property OrganizationId = new Property(1, Long.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property EmployeeContent = new Property(2, String.class, "employeeContent", false, "EMPLOYEE_CONTENT");
    }

    public OrgAndEmpDao(DaoConfig config) {
        super(config);
    }

    public OrgAndEmpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an AUTOINCREMENT rowid alias, so an insert with a null id gets a fresh id that is
        // never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_AND_EMP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORGANIZATION_ID\" INTEGER ," + // 1: organizationId
                "\"EMPLOYEE_CONTENT\" TEXT);"); // 2: employeeContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_AND_EMP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OrgAndEmp entity) {
        // Bindings are cleared so that each null field below binds as NULL instead of a prior
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            // Bound at index 2 because ORGANIZATION_ID is at column position 1.
            stmt.bindLong(2, organizationId);
        }
        String employeeContent = entity.getEmployeeContent();
        if (employeeContent != null) {
            stmt.bindString(3, employeeContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrgAndEmp readEntity(Cursor cursor, int offset) {
        // A NULL ORGANIZATION_ID becomes a null Long, keeping it distinct from an organization id
        // of 0.
        return new OrgAndEmp( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // organizationId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // employeeContent
        );
    }

    @Override
    public void readEntity(Cursor cursor, OrgAndEmp entity, int offset) {
        // Refreshes an existing instance using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrganizationId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEmployeeContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(OrgAndEmp entity, long rowId) {
        // The rowid from the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrgAndEmp entity) {
        if (entity != null) {
            // A null entity gives a null key instead of a NullPointerException.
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
