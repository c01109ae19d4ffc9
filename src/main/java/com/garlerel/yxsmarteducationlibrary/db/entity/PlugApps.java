package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "PLUG_APPS": the app list (JSON of AppListResult[]) of one student. The
 * key column keeps its old name employeeId; callers store the student id in it.
 */
public class PlugApps {

    private Long employeeId;
    private String appContents;

    public PlugApps() {
    }

    public PlugApps(Long employeeId) {
        this.employeeId = employeeId;
    }

    public PlugApps(Long employeeId, String appContents) {
        this.employeeId = employeeId;
        this.appContents = appContents;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getAppContents() {
        return appContents;
    }

    public void setAppContents(String appContents) {
        this.appContents = appContents;
    }
}
