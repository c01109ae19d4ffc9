/*
 * Creates one ComponentDao, KVStorageDao and SystemPropertyDao over a single database and
 * registers each under its entity class. Each DAO gets its own copy of the config DaoMaster
 * prepared, with an identity scope of the requested type. clear() empties those per-session
 * caches.
 */
package com.garlerel.h5frame.persist;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, all working on the session's database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig componentDaoConfig;
    private final DaoConfig kVStorageDaoConfig;
    private final DaoConfig systemPropertyDaoConfig;

    private final ComponentDao componentDao;
    private final KVStorageDao kVStorageDao;
    private final SystemPropertyDao systemPropertyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold all three DAO classes, as DaoMaster's constructor registers them.
        // Cloning gives this session its own config, so its identity scope is not shared with
        // other sessions made from the same DaoMaster.
        componentDaoConfig = daoConfigMap.get(ComponentDao.class).clone();
        componentDaoConfig.initIdentityScope(type);

        kVStorageDaoConfig = daoConfigMap.get(KVStorageDao.class).clone();
        kVStorageDaoConfig.initIdentityScope(type);

        systemPropertyDaoConfig = daoConfigMap.get(SystemPropertyDao.class).clone();
        systemPropertyDaoConfig.initIdentityScope(type);

        componentDao = new ComponentDao(componentDaoConfig, this);
        kVStorageDao = new KVStorageDao(kVStorageDaoConfig, this);
        systemPropertyDao = new SystemPropertyDao(systemPropertyDaoConfig, this);

        registerDao(Component.class, componentDao);
        registerDao(KVStorage.class, kVStorageDao);
        registerDao(SystemProperty.class, systemPropertyDao);
    }

    /**
     * Drops the cached entities of all three DAOs, so later loads read rows from the database
     * again instead of returning objects already held by this session.
     */
    public void clear() {
        // A scope type that creates no cache leaves the identity scope null, hence the check
        // before each clear.
        if (componentDaoConfig.getIdentityScope() != null) {
            componentDaoConfig.getIdentityScope().clear();
        }
        if (kVStorageDaoConfig.getIdentityScope() != null) {
            kVStorageDaoConfig.getIdentityScope().clear();
        }
        if (systemPropertyDaoConfig.getIdentityScope() != null) {
            systemPropertyDaoConfig.getIdentityScope().clear();
        }
    }

    public ComponentDao getComponentDao() {
        return componentDao;
    }

    public KVStorageDao getKVStorageDao() {
        return kVStorageDao;
    }

    public SystemPropertyDao getSystemPropertyDao() {
        return systemPropertyDao;
    }

}
