package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "ORGANIZATION": the organization tree as the JSON string the server
 * returns ([{organizationId, parentId, name}]), keyed by organization_id.
 */
public class Organization {

    private Long organization_id;
    private String organization_content;

    public Organization() {
    }

    public Organization(Long organization_id) {
        this.organization_id = organization_id;
    }

    public Organization(Long organization_id, String organization_content) {
        this.organization_id = organization_id;
        this.organization_content = organization_content;
    }

    public Long getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(Long organization_id) {
        this.organization_id = organization_id;
    }

    public String getOrganization_content() {
        return organization_content;
    }

    public void setOrganization_content(String organization_content) {
        this.organization_content = organization_content;
    }
}
