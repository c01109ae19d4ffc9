/*
 * Maps Employee objects to rows of the EMPLOYEE table for the greenDAO base class, which calls the
 * methods here: bindValues flattens an entity into statement parameters, the two readEntity
 * methods rebuild or refresh one from a cursor row, and updateKeyAfterInsert and getKey move the
 * key between row and object. All of them rely on one column order, EMPLOYEE_ID at position 0
 * through GENDER at 11. The Properties ordinals, the CREATE TABLE list, the bind indices and the
 * cursor offsets must therefore change together.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EMPLOYEE" (Employee), keyed by employeeId.
 */
public class EmployeeDao extends AbstractDao<Employee, Long> {

    /**
     * Must match the table name written as a literal in createTable and dropTable, which do not
     * use this constant.
     */
    public static final String TABLENAME = "EMPLOYEE";

    /**
     * Properties of entity Employee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, so bindValues binds a property at ordinal + 1
         * and readEntity reads it at offset + ordinal. For example, PositionNames has ordinal 3,
         * so it is bound at index 4 and read at offset + 3.
         */
        public final static Property EmployeeId = new Property(0, Long.class, "employeeId", true, "EMPLOYEE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PhotoId = new Property(2, String.class, "photoId", false, "PHOTO_ID");
        public final static Property PositionNames = new Property(3, String.class, "positionNames", false, "POSITION_NAMES");
        public final static Property AccountId = new Property(4, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Telephone = new Property(6, String.class, "telephone", false, "TELEPHONE");
        public final static Property WorkPhone = new Property(7, String.class, "workPhone", false, "WORK_PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property EmpCode = new Property(9, String.class, "empCode", false, "EMP_CODE");
        public final static Property Py = new Property(10, String.class, "py", false, "PY");
        /**
         * Declared as a primitive int, so it never holds null; this matches the NOT NULL
         * constraint on the GENDER column.
         */
        public final static Property Gender = new Property(11, int.class, "gender", false, "GENDER");
    }

    public EmployeeDao(DaoConfig config) {
        super(config);
    }

    public EmployeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring EMPLOYEE_ID as INTEGER PRIMARY KEY makes it an alias of the SQLite rowid.
        // Inserting it as NULL makes SQLite assign an id, and without AUTOINCREMENT an id freed by
        // deleting the highest row may be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"EMPLOYEE\" (" + //
                "\"EMPLOYEE_ID\" INTEGER PRIMARY KEY ," + // 0: employeeId
                "\"NAME\" TEXT ," + // 1: name
                "\"PHOTO_ID\" TEXT ," + // 2: photoId
                "\"POSITION_NAMES\" TEXT ," + // 3: positionNames
                "\"ACCOUNT_ID\" INTEGER ," + // 4: accountId
                "\"MOBILE\" TEXT ," + // 5: mobile
                "\"TELEPHONE\" TEXT ," + // 6: telephone
                "\"WORK_PHONE\" TEXT ," + // 7: workPhone
                "\"EMAIL\" TEXT ," + // 8: email
                "\"EMP_CODE\" TEXT ," + // 9: empCode
                "\"PY\" TEXT ," + // 10: py
                "\"GENDER\" INTEGER NOT NULL);"); // 11: gender
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMPLOYEE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Employee entity) {
        // The statement is reused across entities, so earlier values are cleared first. Each
        // parameter skipped below for a null field then reaches SQLite as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
        Long employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindLong(1, employeeId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String photoId = entity.getPhotoId();
        if (photoId != null) {
            stmt.bindString(3, photoId);
        }
        String positionNames = entity.getPositionNames();
        if (positionNames != null) {
            stmt.bindString(4, positionNames);
        }
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(5, accountId);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }
        String workPhone = entity.getWorkPhone();
        if (workPhone != null) {
            stmt.bindString(8, workPhone);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(10, empCode);
        }
        String py = entity.getPy();
        if (py != null) {
            stmt.bindString(11, py);
        }
        // Bound without a null check because getGender returns a primitive; index 12 is the last
        // of the twelve columns.
        stmt.bindLong(12, entity.getGender());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's block of columns, so it is read at the offset
        // itself, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Employee readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order, and offset lets the entity's columns
        // start mid-row; for example, with offset 3, name comes from column 4. Nullable columns
        // are checked with isNull so that NULL becomes null, while GENDER is read directly because
        // the schema forbids NULL there.
        return new Employee( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // employeeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photoId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // positionNames
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // accountId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // telephone
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // workPhone
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // empCode
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // py
                cursor.getInt(offset + 11) // gender
        );
    }

    @Override
    public void readEntity(Cursor cursor, Employee entity, int offset) {
        // Refreshes an existing instance through setters, using the same offsets and null handling
        // as the constructor form, so the two methods must be edited together.
        entity.setEmployeeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPositionNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWorkPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmpCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPy(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGender(cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Employee entity, long rowId) {
        // Receives the rowid that the insert produced. Because EMPLOYEE_ID aliases the rowid, that
        // value is the stored key and is written into the entity; for example, rowid 42 sets
        // employeeId to 42.
        entity.setEmployeeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Employee entity) {
        // A null entity, or one that was never given an id, yields a null key.
        if (entity != null) {
            return entity.getEmployeeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities may be changed in place, as
        // updateKeyAfterInsert and the setter-based readEntity both do.
        return true;
    }
}
