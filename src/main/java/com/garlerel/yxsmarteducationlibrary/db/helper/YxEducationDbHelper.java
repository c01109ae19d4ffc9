/*
 * Wraps a greenDAO session behind a generic interface: callers pass an entity instance, or a list
 * of them, and each operation looks up the matching DAO from that object's runtime class. open
 * must be called first, because it builds the custom open helper, gets a writable database and
 * starts the session that getAbstractDao reads. Before that, every operation returns its empty
 * default. Null input is logged through Timber and answered with a default value instead of an
 * exception. Schema upgrades go through the nested helper, which creates missing tables and then
 * migrates each listed DAO.
 */
package com.garlerel.yxsmarteducationlibrary.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garlerel.baseframe.dbhelper.YxDbHelperInterface;
import com.garlerel.yxsmarteducationlibrary.db.dao.ActivedProductDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.CompanyDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.DaoMaster;
import com.garlerel.yxsmarteducationlibrary.db.dao.DaoSession;
import com.garlerel.yxsmarteducationlibrary.db.dao.EmployeeDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.MessageReciverStateDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.MessageUnWithAccountDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.ModuleMessageModelDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.NewsModelDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.OrgAndEmpDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.OrganizationDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.PlugAppsDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.PushMessageDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.TeacherDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.TodoPluginDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.UnActivedProductDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class YxEducationDbHelper implements YxDbHelperInterface {
    private static final String TAG = "YxEducationDbHelper";
    private DaoMaster.DevOpenHelper openHelper;
    /**
     * Set only by open. It stays null until then, and getAbstractDao treats that as "no DAO", so
     * every call becomes a no-op.
     */
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    /**
     * Database file name handed to the open helper in open; it is fixed at construction.
     */
    private String dbName;

    public YxEducationDbHelper(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public void open(Context context) {
        // Using the nested subclass means a version change runs its onUpgrade instead of the
        // inherited DevOpenHelper one.
        openHelper = new YxEducationDevHelper(context, dbName, null);
        // Every DAO in the session works on this one writable database.
        daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    @Override
    public <T> void insertOrUpdate(T t) {
        if (t == null) {
            Timber.tag(TAG).d("insertOrUpdate the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return;
        // insertOrReplace writes a new row, or overwrites the row with the same primary key.
        dao.insertOrReplace(t);
    }

    @Override
    public <T> long insert(T t) {
        if (t == null) {
            Timber.tag(TAG).d("insert the entity is null");
            // 0 signals that nothing was inserted; otherwise the result is the row id returned by
            // the DAO.
            return 0;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return 0;
        return dao.insert(t);
    }

    @Override
    public <T> void update(T t) {
        if (t == null) {
            Timber.tag(TAG).d("update the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return;
        dao.update(t);
    }

    @Override
    public <T> void delete(T t) {
        if (t == null) {
            Timber.tag(TAG).d("delete the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return;
        dao.delete(t);
    }

    @Override
    public <T, K> boolean exist(T t, K k) {
        if (t == null) {
            Timber.tag(TAG).d("exist the entity is null");
            return false;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return false;
        return dao.load(k) != null;
    }

    @Override
    public <T> long totalCount(T t) {
        if (t == null) {
            Timber.tag(TAG).d("totalCount the entity is null");
            return 0;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return 0;
        return dao.count();
    }

    @Override
    public <T, K> T findById(T t, K k) {
        if (t == null) {
            Timber.tag(TAG).d("findById the entity is null");
            return null;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return null;
        // Unchecked cast; it holds because the DAO was chosen from t's class, so the loaded row
        // has that type.
        return (T) dao.load(k);
    }

    @Override
    public <T> List findALL(T t) {
        if (t == null) {
            Timber.tag(TAG).d("findALL the entity is null");
            // Returns a fresh empty list rather than null, so callers can iterate without a null
            // check.
            return new ArrayList();
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return new ArrayList();
        return dao.loadAll();
    }

    @Override
    public void insertOrupdateAll(List list) {
        // The first element is checked because getAbstractDao takes the DAO from its class. Every
        // element must share that class, since the whole list goes to one DAO.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            Timber.tag(TAG).d("insertOrupdateAll the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(list);
        if (dao == null) return;
        // The InTx variants run the whole batch inside one transaction.
        dao.insertOrReplaceInTx(list);
    }

    @Override
    public void insertAll(List list) {
        if (list == null || list.isEmpty() || list.get(0) == null) {
            Timber.tag(TAG).d("insertAll the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(list);
        if (dao == null) return;
        dao.insertInTx(list);
    }

    @Override
    public void updateAll(List list) {
        if (list == null || list.isEmpty() || list.get(0) == null) {
            Timber.tag(TAG).d("updateAll the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(list);
        if (dao == null) return;
        dao.updateInTx(list);
    }

    @Override
    public <T> void deleteAll(T t) {
        if (t == null) {
            Timber.tag(TAG).d("deleteAll the entity is null");
            return;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return;
        // Clears the entire table of t's class; the field values of t itself are ignored.
        dao.deleteAll();
    }

    @Override
    public <T> QueryBuilder queryBuilder(T t) {
        if (t == null) {
            Timber.tag(TAG).d("queryBuilder the entity is null");
            // Unlike findALL, failure here yields null, so callers must check the result before
            // building a query.
            return null;
        }
        AbstractDao dao = getAbstractDao(t);
        if (dao == null) return null;
        return dao.queryBuilder();
    }

    /**
     * 通过相应的实体获取abstractDao
     */
    private <T> AbstractDao getAbstractDao(T t) {
        // No session means open has not run yet.
        if (null == daoSession) {
            return null;
        }
        // A List argument stands for its elements, so the DAO comes from the first element's
        // class.
        if (t instanceof List) {
            return daoSession.getDao(((List) t).get(0).getClass());
        } else {
            return daoSession.getDao(t.getClass());
        }
    }

    /**
     * Inner helper created in open with the configured name and no cursor factory.
     */
    public class YxEducationDevHelper extends DaoMaster.DevOpenHelper {

        public YxEducationDevHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With ifNotExists set to true, createAllTables adds tables that are new in the schema
            // and leaves existing ones alone, so every table is present for the migrate calls
            // below.
            DaoMaster.createAllTables(db, true);
            // Each DAO named here is handed to MigrationHelper; a DAO left out of this list gets
            // no migration call.
            MigrationHelper.getInstance().migrate(db, ActivedProductDao.class);
            MigrationHelper.getInstance().migrate(db, CompanyDao.class);
            MigrationHelper.getInstance().migrate(db, EmployeeDao.class);
            MigrationHelper.getInstance().migrate(db, MessageUnWithAccountDao.class);
            MigrationHelper.getInstance().migrate(db, ModuleMessageModelDao.class);
            MigrationHelper.getInstance().migrate(db, NewsModelDao.class);
            MigrationHelper.getInstance().migrate(db, OrgAndEmpDao.class);
            MigrationHelper.getInstance().migrate(db, OrganizationDao.class);
            MigrationHelper.getInstance().migrate(db, PlugAppsDao.class);
            MigrationHelper.getInstance().migrate(db, PushMessageDao.class);
            MigrationHelper.getInstance().migrate(db, UnActivedProductDao.class);
            MigrationHelper.getInstance().migrate(db, TeacherDao.class);
            MigrationHelper.getInstance().migrate(db, MessageReciverStateDao.class);
            MigrationHelper.getInstance().migrate(db, TodoPluginDao.class);
        }
    }
}
