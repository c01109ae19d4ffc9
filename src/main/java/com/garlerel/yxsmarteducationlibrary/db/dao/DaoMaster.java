/*
 * Ties the fourteen DAOs listed here to one database. createAllTables and dropAllTables run each
 * DAO's table statement in turn, and the constructor registers each DAO class so its configuration
 * lands in daoConfigMap. newSession then hands that map to a DaoSession. OpenHelper creates the
 * tables the first time the database file is opened, and DevOpenHelper rebuilds them on an
 * upgrade.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates or drops all tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file; when the
     * stored one is lower, onUpgrade runs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists true lets this run against a database that already holds some of the
        // tables.
        ActivedProductDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        EmployeeDao.createTable(db, ifNotExists);
        MessageReciverStateDao.createTable(db, ifNotExists);
        MessageUnWithAccountDao.createTable(db, ifNotExists);
        ModuleMessageModelDao.createTable(db, ifNotExists);
        NewsModelDao.createTable(db, ifNotExists);
        OrgAndEmpDao.createTable(db, ifNotExists);
        OrganizationDao.createTable(db, ifNotExists);
        PlugAppsDao.createTable(db, ifNotExists);
        PushMessageDao.createTable(db, ifNotExists);
        TeacherDao.createTable(db, ifNotExists);
        TodoPluginDao.createTable(db, ifNotExists);
        UnActivedProductDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes SQLite raise an error partway through, after
        // the tables earlier in the list are already dropped.
        ActivedProductDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        EmployeeDao.dropTable(db, ifExists);
        MessageReciverStateDao.dropTable(db, ifExists);
        MessageUnWithAccountDao.dropTable(db, ifExists);
        ModuleMessageModelDao.dropTable(db, ifExists);
        NewsModelDao.dropTable(db, ifExists);
        OrgAndEmpDao.dropTable(db, ifExists);
        OrganizationDao.dropTable(db, ifExists);
        PlugAppsDao.dropTable(db, ifExists);
        PushMessageDao.dropTable(db, ifExists);
        TeacherDao.dropTable(db, ifExists);
        TodoPluginDao.dropTable(db, ifExists);
        UnActivedProductDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it leaves onUpgrade, which SQLiteOpenHelper requires, to a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate only runs on a new database file, so no table exists yet and ifNotExists
            // can be false.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops each table with IF EXISTS and recreates it through onCreate, so every row
            // stored before the upgrade is gone.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registered class gets a DaoConfig for this database in daoConfigMap; DaoSession
        // looks up all fourteen, so a DAO left out here makes session creation fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivedProductDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(EmployeeDao.class);
        registerDaoClass(MessageReciverStateDao.class);
        registerDaoClass(MessageUnWithAccountDao.class);
        registerDaoClass(ModuleMessageModelDao.class);
        registerDaoClass(NewsModelDao.class);
        registerDaoClass(OrgAndEmpDao.class);
        registerDaoClass(OrganizationDao.class);
        registerDaoClass(PlugAppsDao.class);
        registerDaoClass(PushMessageDao.class);
        registerDaoClass(TeacherDao.class);
        registerDaoClass(TodoPluginDao.class);
        registerDaoClass(UnActivedProductDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope keeps one object per key for the session's life, so loading
        // the same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
