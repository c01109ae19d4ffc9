/*
 * Maps Teacher entities to the five-column TEACHER SQLite table for the greenDAO AbstractDao base
 * class. Every column is nullable: the key, the name, the photo reference, the course list and an
 * Integer flag stored in an INTEGER column. bindValues writes an entity into statement parameters
 * 1 to 5, and both readEntity methods read cursor columns offset to offset + 4 in the same order.
 * That order must stay aligned with Properties and createTable.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garlerel.yxsmarteducationlibrary.db.entity.Teacher;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEACHER" (Teacher), keyed by id.
 */
public class TeacherDao extends AbstractDao<Teacher, Long> {

    public static final String TABLENAME = "TEACHER";

    /**
     * Properties of entity Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TeacherName = new Property(1, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property PhotoUuid = new Property(2, String.class, "photoUuid", false, "PHOTO_UUID");
        /**
         * A boxed Integer, so the flag may be null; it is stored in an INTEGER column and read
         * back with getInt.
         */
        public final static Property ClassHeaderFlag = new Property(3, Integer.class, "classHeaderFlag", false, "CLASS_HEADER_FLAG");
        public final static Property CourseList = new Property(4, String.class, "courseList", false, "COURSE_LIST");
    }

    public TeacherDao(DaoConfig config) {
        super(config);
    }

    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the _id of a deleted teacher. IF NOT EXISTS is
        // added only when ifNotExists is true; otherwise creating an existing table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEACHER_NAME\" TEXT ," + // 1: teacherName
                "\"PHOTO_UUID\" TEXT ," + // 2: photoUuid
                "\"CLASS_HEADER_FLAG\" INTEGER ," + // 3: classHeaderFlag
                "\"COURSE_LIST\" TEXT);"); // 4: courseList
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEACHER\"";
        // Dropping discards every stored teacher row; with ifExists false, a missing table is an
        // SQLite error.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Teacher entity) {
        // Clearing first ensures each null field skipped below is written as NULL instead of a
        // value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id on insert, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(2, teacherName);
        }
        String photoUuid = entity.getPhotoUuid();
        if (photoUuid != null) {
            stmt.bindString(3, photoUuid);
        }
        Integer classHeaderFlag = entity.getClassHeaderFlag();
        if (classHeaderFlag != null) {
            // bindLong widens the Integer to long; SQLite keeps both in the same INTEGER storage
            // class, and readers narrow it back with getInt.
            stmt.bindLong(4, classHeaderFlag);
        }
        String courseList = entity.getCourseList();
        if (courseList != null) {
            stmt.bindString(5, courseList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; offset lets these readers work when the Teacher columns
        // start partway through a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Teacher readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order 0 to 4, matching the Teacher constructor's parameter
        // order. Each NULL column becomes null rather than 0 or an empty string.
        return new Teacher( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // teacherName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photoUuid
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // classHeaderFlag
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // courseList
        );
    }

    @Override
    public void readEntity(Cursor cursor, Teacher entity, int offset) {
        // Refreshes an existing instance in place, setting all five fields, nulls included, so no
        // earlier value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeacherName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassHeaderFlag(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCourseList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Teacher entity, long rowId) {
        // Copies the rowid from the insert into id, so the caller's Teacher holds its new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Teacher entity) {
        // A null entity gives a null key instead of throwing.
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
