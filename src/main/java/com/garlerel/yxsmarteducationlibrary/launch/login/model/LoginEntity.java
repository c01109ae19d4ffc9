/*
 * Holds a login response: the registration status, a tenant count flag and the session uuid. The
 * int fields read as 0 when no value is set.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.model;

public class LoginEntity {


    /**
     * registerStatus : 1
     * tenantCountFlag : 1
     */

    private int registerStatus;
    private int tenantCountFlag;
    /**
     * Stays null when no session uuid is set.
     */
    private String sessionUuid;

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getTenantCountFlag() {
        return tenantCountFlag;
    }

    public void setTenantCountFlag(int tenantCountFlag) {
        this.tenantCountFlag = tenantCountFlag;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }
}
