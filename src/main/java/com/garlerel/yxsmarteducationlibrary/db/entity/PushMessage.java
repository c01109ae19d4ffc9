/*
 * Holds one message row: its account and cloud id, its module and the conversation row it belongs
 * to, its title, content and summary, its source, and its read and push flags. Values are set
 * through the nineteen-argument constructor in field order, or through the setters, and no method
 * checks or derives a value. It implements Serializable, so a whole message, including its Date,
 * can be written by Java serialization.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "PUSH_MESSAGE": one message of a module conversation
 * (ModuleMessageModel). data1 holds the server message id and is the duplicate key; data2 holds
 * the extra JSON. isRead and fromPush are 0 or 1.
 */
public class PushMessage implements Serializable {

    /**
     * The local row key is a boxed Long, so it is null until the row is stored or set.
     */
    private Long id;
    private Long accountId;
    private String cloudId;
    /**
     * messageId is kept apart from data1; nothing in this class ties the two values together.
     */
    private Long messageId;
    private String moduleName;
    /**
     * Points at the ModuleMessageModel row of this message's conversation. It stays null unless a
     * caller sets it, because nothing here fills it.
     */
    private Long moduleMessageModelId;
    private String title;
    private String content;
    private String contentType;
    private String target;
    /**
     * Because data1 is the duplicate key, two rows with the same data1 are treated as the same
     * message by code that compares on it.
     */
    private String data1;
    private String data2;
    /**
     * Primitive ints that start at 0 with the short constructors, so a message built with new
     * PushMessage() reads as unread and not from push until set.
     */
    private int isRead;
    private int fromPush;
    /**
     * The caller's Date reference is kept, so later changes to that Date object change this field.
     */
    private Date updateDatetime;
    private String actionCode;
    /**
     * The summary is stored separately from content; nothing here shortens content to produce it.
     */
    private String summary;
    private String sourceName;
    private String sourceImgUuid;

    public PushMessage() {
    }

    public PushMessage(Long id) {
        this.id = id;
    }

    /**
     * With nineteen parameters in field order, neighbouring Strings (title, content, contentType,
     * target, data1, data2) and the two ints isRead and fromPush can be swapped by a caller. Such
     * a call compiles and silently stores values in the wrong fields.
     */
    public PushMessage(Long id, Long accountId, String cloudId, Long messageId, String moduleName,
                       Long moduleMessageModelId, String title, String content, String contentType,
                       String target, String data1, String data2, int isRead, int fromPush,
                       Date updateDatetime, String actionCode, String summary, String sourceName,
                       String sourceImgUuid) {
        this.id = id;
        this.accountId = accountId;
        this.cloudId = cloudId;
        this.messageId = messageId;
        this.moduleName = moduleName;
        this.moduleMessageModelId = moduleMessageModelId;
        this.title = title;
        this.content = content;
        this.contentType = contentType;
        this.target = target;
        this.data1 = data1;
        this.data2 = data2;
        this.isRead = isRead;
        this.fromPush = fromPush;
        this.updateDatetime = updateDatetime;
        this.actionCode = actionCode;
        this.summary = summary;
        this.sourceName = sourceName;
        this.sourceImgUuid = sourceImgUuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Long getModuleMessageModelId() {
        return moduleMessageModelId;
    }

    public void setModuleMessageModelId(Long moduleMessageModelId) {
        this.moduleMessageModelId = moduleMessageModelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getFromPush() {
        return fromPush;
    }

    public void setFromPush(int fromPush) {
        this.fromPush = fromPush;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceImgUuid() {
        return sourceImgUuid;
    }

    public void setSourceImgUuid(String sourceImgUuid) {
        this.sourceImgUuid = sourceImgUuid;
    }
}
