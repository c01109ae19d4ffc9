package com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity;

import com.garlerel.application.SharePreferencesManagers;

/**
 * One employee picked in the employee selector, as the page receives it. Written to JSON through
 * its getters: tenantId, employeeId, accountId, name and photoId are the keys the page's result
 * handler reads. tenantId is the tenant the user is signed in to, whose employees the selector
 * lists.
 */
public class SelectorEntity {

    private long tenantId;
    private long employeeId;
    private Long accountId;
    private String name;
    private String photoId;

    public SelectorEntity(long employeeId, String name, Long accountId, String photoId) {
        this.tenantId = SharePreferencesManagers.INSTANCE.getTenantId();
        this.employeeId = employeeId;
        this.name = name;
        this.accountId = accountId;
        this.photoId = photoId;
    }

    public long getTenantId() {
        return tenantId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoId() {
        return photoId;
    }
}
