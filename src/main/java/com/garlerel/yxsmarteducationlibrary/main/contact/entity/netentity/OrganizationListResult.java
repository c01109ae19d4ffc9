/*
 * Plain holder for one organization node with getters and setters only; nodes form a tree only
 * through parentId naming another node's organizationId.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity;

/**
 * One node of the organization tree ([{organizationId, parentId, name}]). parentId 0 marks a
 * top-level department.
 */
public class OrganizationListResult {

    private long organizationId;
    /**
     * A node whose parentId is never set stays 0 and so reads as top-level.
     */
    private long parentId;
    private String name;

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
