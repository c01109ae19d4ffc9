/*
 * Holds one organization's employee list as an unparsed JSON string, next to its row id and
 * organization id; the class neither parses nor checks that string.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "ORG_AND_EMP": the employees of one organization as a JSON string.
 */
public class OrgAndEmp {

    private Long id;
    private Long organizationId;
    /**
     * The JSON is stored word for word. Employee objects parsed from it are new objects, so
     * editing them does not change this string until it is set again.
     */
    private String employeeContent;

    public OrgAndEmp() {
    }

    public OrgAndEmp(Long id) {
        this.id = id;
    }

    public OrgAndEmp(Long id, Long organizationId, String employeeContent) {
        this.id = id;
        this.organizationId = organizationId;
        this.employeeContent = employeeContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getEmployeeContent() {
        return employeeContent;
    }

    public void setEmployeeContent(String employeeContent) {
        this.employeeContent = employeeContent;
    }
}
