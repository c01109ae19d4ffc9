package com.garlerel.yxsmarteducationlibrary.main.contact.entity;

import java.io.Serializable;

/**
 * One department (organization) of the tenant. count is the number of people in it (0 when not
 * known). isSelector marks the department as picked in a selector.
 */
public class DepartmentEntity implements Serializable {

    private long orgId;
    private String headImgUrl;
    private String name;
    private int count;
    private boolean isSelector;

    public DepartmentEntity() {
    }

    public DepartmentEntity(long orgId, String headImgUrl, String name, int count) {
        this.orgId = orgId;
        this.headImgUrl = headImgUrl;
        this.name = name;
        this.count = count;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setIsSelector(boolean isSelector) {
        this.isSelector = isSelector;
    }
}
