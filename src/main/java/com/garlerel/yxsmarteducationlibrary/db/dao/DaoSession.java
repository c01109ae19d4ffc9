/*
 * Builds one DAO for each of the fourteen entities on a shared database and keeps them for the
 * session's life. The constructor works in three passes. First it copies each configuration from
 * the master's map and gives the copy an identity scope of the requested type. Then it builds the
 * DAOs on those copies, and last it registers each DAO under its entity class. Because the scopes
 * live on the copies, every session has its own cache of loaded entities, and clear() empties them
 * all without touching the database.
 */
package com.garlerel.yxsmarteducationlibrary.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;
import com.garlerel.yxsmarteducationlibrary.db.entity.MessageReciverState;
import com.garlerel.yxsmarteducationlibrary.db.entity.MessageUnWithAccount;
import com.garlerel.yxsmarteducationlibrary.db.entity.ModuleMessageModel;
import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;
import com.garlerel.yxsmarteducationlibrary.db.entity.OrgAndEmp;
import com.garlerel.yxsmarteducationlibrary.db.entity.Organization;
import com.garlerel.yxsmarteducationlibrary.db.entity.PlugApps;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;
import com.garlerel.yxsmarteducationlibrary.db.entity.Teacher;
import com.garlerel.yxsmarteducationlibrary.db.entity.TodoPlugin;
import com.garlerel.yxsmarteducationlibrary.db.entity.UnActivedProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session on one database: holds one DAO per entity, registered so getDao(entityClass) finds it.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations; they hold this session's identity scopes,
     * which clear() reaches through them.
     */
    private final DaoConfig activedProductDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig employeeDaoConfig;
    private final DaoConfig messageReciverStateDaoConfig;
    private final DaoConfig messageUnWithAccountDaoConfig;
    private final DaoConfig moduleMessageModelDaoConfig;
    private final DaoConfig newsModelDaoConfig;
    private final DaoConfig orgAndEmpDaoConfig;
    private final DaoConfig organizationDaoConfig;
    private final DaoConfig plugAppsDaoConfig;
    private final DaoConfig pushMessageDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig todoPluginDaoConfig;
    private final DaoConfig unActivedProductDaoConfig;

    /**
     * Each DAO is built once in the constructor and handed out by its getter, so all callers on
     * this session share one DAO per entity.
     */
    private final ActivedProductDao activedProductDao;
    private final CompanyDao companyDao;
    private final EmployeeDao employeeDao;
    private final MessageReciverStateDao messageReciverStateDao;
    private final MessageUnWithAccountDao messageUnWithAccountDao;
    private final ModuleMessageModelDao moduleMessageModelDao;
    private final NewsModelDao newsModelDao;
    private final OrgAndEmpDao orgAndEmpDao;
    private final OrganizationDao organizationDao;
    private final PlugAppsDao plugAppsDao;
    private final PushMessageDao pushMessageDao;
    private final TeacherDao teacherDao;
    private final TodoPluginDao todoPluginDao;
    private final UnActivedProductDao unActivedProductDao;

    /**
     * daoConfigMap must hold a configuration for every DAO class below, as DaoMaster's constructor
     * registers; a missing one makes get return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope off the master's shared configuration, which every other
        // session from the same master also copies; without it, sessions would share one cache.
        activedProductDaoConfig = daoConfigMap.get(ActivedProductDao.class).clone();
        // type decides the cache: Session keeps one object per key, while None keeps none.
        activedProductDaoConfig.initIdentityScope(type);

        // The same copy-then-scope step repeats for each remaining entity, in the same order as
        // the fields above.
        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        employeeDaoConfig = daoConfigMap.get(EmployeeDao.class).clone();
        employeeDaoConfig.initIdentityScope(type);

        messageReciverStateDaoConfig = daoConfigMap.get(MessageReciverStateDao.class).clone();
        messageReciverStateDaoConfig.initIdentityScope(type);

        messageUnWithAccountDaoConfig = daoConfigMap.get(MessageUnWithAccountDao.class).clone();
        messageUnWithAccountDaoConfig.initIdentityScope(type);

        moduleMessageModelDaoConfig = daoConfigMap.get(ModuleMessageModelDao.class).clone();
        moduleMessageModelDaoConfig.initIdentityScope(type);

        newsModelDaoConfig = daoConfigMap.get(NewsModelDao.class).clone();
        newsModelDaoConfig.initIdentityScope(type);

        orgAndEmpDaoConfig = daoConfigMap.get(OrgAndEmpDao.class).clone();
        orgAndEmpDaoConfig.initIdentityScope(type);

        organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        organizationDaoConfig.initIdentityScope(type);

        plugAppsDaoConfig = daoConfigMap.get(PlugAppsDao.class).clone();
        plugAppsDaoConfig.initIdentityScope(type);

        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        todoPluginDaoConfig = daoConfigMap.get(TodoPluginDao.class).clone();
        todoPluginDaoConfig.initIdentityScope(type);

        unActivedProductDaoConfig = daoConfigMap.get(UnActivedProductDao.class).clone();
        unActivedProductDaoConfig.initIdentityScope(type);

        // This pass comes after all scopes are set up, because a DAO takes its identity scope from
        // its configuration when it is built; passing this lets the DAO reach the session.
        activedProductDao = new ActivedProductDao(activedProductDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        employeeDao = new EmployeeDao(employeeDaoConfig, this);
        messageReciverStateDao = new MessageReciverStateDao(messageReciverStateDaoConfig, this);
        messageUnWithAccountDao = new MessageUnWithAccountDao(messageUnWithAccountDaoConfig, this);
        moduleMessageModelDao = new ModuleMessageModelDao(moduleMessageModelDaoConfig, this);
        newsModelDao = new NewsModelDao(newsModelDaoConfig, this);
        orgAndEmpDao = new OrgAndEmpDao(orgAndEmpDaoConfig, this);
        organizationDao = new OrganizationDao(organizationDaoConfig, this);
        plugAppsDao = new PlugAppsDao(plugAppsDaoConfig, this);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        todoPluginDao = new TodoPluginDao(todoPluginDaoConfig, this);
        unActivedProductDao = new UnActivedProductDao(unActivedProductDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base class's entity-typed calls,
        // such as insert(entity) or getDao(ActivedProduct.class), find the right one.
        registerDao(ActivedProduct.class, activedProductDao);
        registerDao(Company.class, companyDao);
        registerDao(Employee.class, employeeDao);
        registerDao(MessageReciverState.class, messageReciverStateDao);
        registerDao(MessageUnWithAccount.class, messageUnWithAccountDao);
        registerDao(ModuleMessageModel.class, moduleMessageModelDao);
        registerDao(NewsModel.class, newsModelDao);
        registerDao(OrgAndEmp.class, orgAndEmpDao);
        registerDao(Organization.class, organizationDao);
        registerDao(PlugApps.class, plugAppsDao);
        registerDao(PushMessage.class, pushMessageDao);
        registerDao(Teacher.class, teacherDao);
        registerDao(TodoPlugin.class, todoPluginDao);
        registerDao(UnActivedProduct.class, unActivedProductDao);
    }

    /**
     * Empties every identity scope, so the next load of any row reads it from the database again
     * instead of returning an object handed out before; rows in the database stay as they are.
     */
    public void clear() {
        activedProductDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        employeeDaoConfig.getIdentityScope().clear();
        messageReciverStateDaoConfig.getIdentityScope().clear();
        messageUnWithAccountDaoConfig.getIdentityScope().clear();
        moduleMessageModelDaoConfig.getIdentityScope().clear();
        newsModelDaoConfig.getIdentityScope().clear();
        orgAndEmpDaoConfig.getIdentityScope().clear();
        organizationDaoConfig.getIdentityScope().clear();
        plugAppsDaoConfig.getIdentityScope().clear();
        pushMessageDaoConfig.getIdentityScope().clear();
        teacherDaoConfig.getIdentityScope().clear();
        todoPluginDaoConfig.getIdentityScope().clear();
        unActivedProductDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the one ActivedProductDao built for this session; each getter below works the same
     * way for its own entity.
     */
    public ActivedProductDao getActivedProductDao() {
        return activedProductDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public EmployeeDao getEmployeeDao() {
        return employeeDao;
    }

    public MessageReciverStateDao getMessageReciverStateDao() {
        return messageReciverStateDao;
    }

    public MessageUnWithAccountDao getMessageUnWithAccountDao() {
        return messageUnWithAccountDao;
    }

    public ModuleMessageModelDao getModuleMessageModelDao() {
        return moduleMessageModelDao;
    }

    public NewsModelDao getNewsModelDao() {
        return newsModelDao;
    }

    public OrgAndEmpDao getOrgAndEmpDao() {
        return orgAndEmpDao;
    }

    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

    public PlugAppsDao getPlugAppsDao() {
        return plugAppsDao;
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public TeacherDao getTeacherDao() {
        return teacherDao;
    }

    public TodoPluginDao getTodoPluginDao() {
        return todoPluginDao;
    }

    /**
     * Like the other getters, it returns the same instance on every call, set once in the
     * constructor.
     */
    public UnActivedProductDao getUnActivedProductDao() {
        return unActivedProductDao;
    }
}
