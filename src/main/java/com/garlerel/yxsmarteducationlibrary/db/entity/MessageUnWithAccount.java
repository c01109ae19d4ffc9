/*
 * Plain holder of one stored message: a numeric row id, the message id as text, the module name,
 * the raw content and its update time, set through the constructors or setters with no checks.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

import java.util.Date;

/**
 * Entity mapped to table "MESSAGE_UN_WITH_ACCOUNT": a message kept apart from any account, in the
 * shared database.
 */
public class MessageUnWithAccount {

    /**
     * The numeric row key is distinct from messageId, which is a String here, whereas PushMessage
     * keeps its messageId as a Long.
     */
    private Long id;
    private String messageId;
    private String moduleName;
    private String content;
    /**
     * The setter and constructor keep the caller's Date reference itself, so later changes to that
     * Date object also change this field.
     */
    private Date updateDatetime;

    public MessageUnWithAccount() {
    }

    public MessageUnWithAccount(Long id) {
        this.id = id;
    }

    public MessageUnWithAccount(Long id, String messageId, String moduleName, String content, Date updateDatetime) {
        this.id = id;
        this.messageId = messageId;
        this.moduleName = moduleName;
        this.content = content;
        this.updateDatetime = updateDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }
}
