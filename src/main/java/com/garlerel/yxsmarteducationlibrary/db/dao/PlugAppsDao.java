/*
 * Maps PlugApps entities to and from the PLUG_APPS SQLite table for the greenDAO AbstractDao base
 * class, which calls these hooks when it inserts, loads, refreshes or updates rows. The table has
 * two columns: the employeeId key and the appContents text. Column position is the shared
 * contract: property ordinal n is cursor column offset + n and statement parameter n + 1.
 * Properties, createTable, bindValues and both readEntity methods must therefore change together.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.PlugApps;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLUG_APPS" (PlugApps), keyed by employeeId.
 */
public class PlugAppsDao extends AbstractDao<PlugApps, Long> {

    /**
     * The same name is repeated as a quoted literal in createTable and dropTable, so renaming the
     * table means editing all three.
     */
    public static final String TABLENAME = "PLUG_APPS";

    /**
     * Properties of entity PlugApps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property EmployeeId = new Property(0, Long.class, "employeeId", true, "EMPLOYEE_ID");
        public final static Property AppContents = new Property(1, String.class, "appContents", false, "APP_CONTENTS");
    }

    public PlugAppsDao(DaoConfig config) {
        super(config);
    }

    public PlugAppsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EMPLOYEE_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite
        // rowid, and a row inserted without a key gets one chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PLUG_APPS\" (" + //
                "\"EMPLOYEE_ID\" INTEGER PRIMARY KEY ," + // 0: employeeId
                "\"APP_CONTENTS\" TEXT);"); // 1: appContents
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUG_APPS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlugApps entity) {
        // Clearing first turns a skipped null field into SQL NULL instead of leaving the value
        // from the previous entity bound on the reused statement.
        stmt.clearBindings();
        Long employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindLong(1, employeeId);
        }
        String appContents = entity.getAppContents();
        if (appContents != null) {
            stmt.bindString(2, appContents);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlugApps readEntity(Cursor cursor, int offset) {
        return new PlugApps( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // employeeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // appContents
        );
    }

    @Override
    public void readEntity(Cursor cursor, PlugApps entity, int offset) {
        entity.setEmployeeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppContents(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(PlugApps entity, long rowId) {
        // Copies the rowid SQLite assigned into employeeId; since the key column aliases the
        // rowid, this is the stored key.
        entity.setEmployeeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlugApps entity) {
        if (entity != null) {
            return entity.getEmployeeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
