/*
 * A LitePal row naming one app key the user may use, with the tenant, account and cloud it belongs
 * to.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import org.litepal.crud.DataSupport;

/**
 * The app keys the current tenant, account and cloud may use (LitePal), read through
 * PluginsManager.getMyAppList().
 */
public class MyAppBeans extends DataSupport {

    private String appKey;
    /**
     * The type is stored as given and is never read through this class.
     */
    private int type;
    private String tenantId;
    /**
     * LitePal stores these private fields as columns even though only appKey has a getter.
     */
    private String accountid;
    private String cloudId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
