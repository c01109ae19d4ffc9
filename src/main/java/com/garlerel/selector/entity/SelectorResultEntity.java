package com.garlerel.selector.entity;

/**
 * One picked class as the class picker returns it to the page (JSON through the getters). The page's
 * result handler reads the keys tenantId and name, so the class id travels as tenantId and the
 * class name as name.
 */
public class SelectorResultEntity {

    private long tenantId;
    private String name;

    public SelectorResultEntity(long classId, String className) {
        this.tenantId = classId;
        this.name = className;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getName() {
        return name;
    }
}
