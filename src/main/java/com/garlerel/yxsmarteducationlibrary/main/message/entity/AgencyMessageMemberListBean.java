/*
 * Holds four string identifiers that link an agency message to one member's account, data record
 * and tenant. They are exposed only through plain getters and setters with no checks, so each
 * field stays null until it is set.
 */
package com.garlerel.yxsmarteducationlibrary.main.message.entity;

/**
 * 类似于K,V
 */
public class AgencyMessageMemberListBean {
    /**
     * All four identifiers are kept as strings, so a caller holding a numeric id must convert it
     * before storing it here.
     */
    private String agencyMessageId;
    private String memberAccountId;
    private String memberDataId;
    private String memberTenantId;

    public String getMemberDataId() {
        return memberDataId;
    }

    public void setMemberDataId(String memberDataId) {
        this.memberDataId = memberDataId;
    }

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    public String getMemberTenantId() {
        return memberTenantId;
    }

    public void setMemberTenantId(String memberTenantId) {
        this.memberTenantId = memberTenantId;
    }

    public String getAgencyMessageId() {
        return agencyMessageId;
    }

    public void setAgencyMessageId(String agencyMessageId) {
        this.agencyMessageId = agencyMessageId;
    }
}
