/*
 * Holds one conversation summary row, set through its constructors or setters. No method here
 * changes unreadCount or updateDatetime by itself; a caller reads the value, adjusts it and sets
 * it back.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

import java.util.Date;

/**
 * Entity mapped to table "MODULE_MESSAGE_MODEL": one conversation per module (app key) with its
 * unread count and the time of its latest message.
 */
public class ModuleMessageModel {

    /**
     * This row key is the value that PushMessage.moduleMessageModelId can hold to place a message
     * in this conversation.
     */
    private Long id;
    private String cloudId;
    private Long accountId;
    private String moduleName;
    /**
     * A primitive int that starts at 0 with the short constructors, and nothing here keeps it at
     * or above 0. A caller that subtracts from 0 stores a negative count.
     */
    private int unreadCount;
    /**
     * The Date reference is kept as passed, so mutating that Date afterwards changes this field as
     * well.
     */
    private Date updateDatetime;

    public ModuleMessageModel() {
    }

    public ModuleMessageModel(Long id) {
        this.id = id;
    }

    public ModuleMessageModel(Long id, String cloudId, Long accountId, String moduleName, int unreadCount,
                              Date updateDatetime) {
        this.id = id;
        this.cloudId = cloudId;
        this.accountId = accountId;
        this.moduleName = moduleName;
        this.unreadCount = unreadCount;
        this.updateDatetime = updateDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }
}
