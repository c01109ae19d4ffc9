package com.garlerel.h5frame.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the h5 database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database tables of all DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ComponentDao.createTable(db, ifNotExists);
        KVStorageDao.createTable(db, ifNotExists);
        SystemPropertyDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database tables of all DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ComponentDao.dropTable(db, ifExists);
        KVStorageDao.dropTable(db, ifExists);
        SystemPropertyDao.dropTable(db, ifExists);
    }

    /**
     * Creates the tables when the database is first opened. The tables are created with "IF NOT
     * EXISTS", since several connections may open a new database at the same time.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, true);
        }
    }

    /**
     * Upgrades by dropping and recreating all tables.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ComponentDao.class);
        registerDaoClass(KVStorageDao.class);
        registerDaoClass(SystemPropertyDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
