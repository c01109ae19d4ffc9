/*
 * A mutable carrier with one getter and one setter per field and no logic of its own. A caller
 * fills it in and then hands it over to be stored, so every value the stored message needs must be
 * set first.
 */
package com.garlerel.yxsmarteducationlibrary.main.message.entity;

/**
 * 待保存的消息: what MessageHandler.savePushMessage stores as a greenDAO PushMessage.
 */
public class SaveMessageEntity {

    /**
     * The property name keeps the spelling "refrenceId", so anything that binds it by name must
     * use the same spelling.
     */
    private String refrenceId; //详情参照id
    private String appKey; //模块
    private String content;
    private String title;
    private String messageId;
    /**
     * The date is kept as text in the stated pattern, and nothing here parses or checks it.
     */
    private String date; //yyyy-MM-dd HH:mm:ss
    /**
     * The extras are raw JSON text and are not parsed here.
     */
    private String extras; //扩展字段
    private String actionCode;
    private String summary;
    private String sourceName;
    private String sourceImgUuid;
    /**
     * Defaults to false, so a new entity counts as unread until setRead(true) is called.
     */
    private boolean read; //是否已读
    /**
     * This is an int rather than a boolean and defaults to 0 when it is never set.
     */
    private int fromPush;

    public String getRefrenceId() {
        return refrenceId;
    }

    public void setRefrenceId(String refrenceId) {
        this.refrenceId = refrenceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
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

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getFromPush() {
        return fromPush;
    }

    public void setFromPush(int fromPush) {
        this.fromPush = fromPush;
    }
}
