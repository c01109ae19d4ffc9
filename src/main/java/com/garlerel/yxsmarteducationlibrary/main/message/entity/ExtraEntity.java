/*
 * Carries the extra payload attached to a push message: the target account and tenant, the module
 * key and reference id used to open a detail view, the message identity and timing, the sender's
 * name and image, and a click action. Every member is a plain getter/setter pair with no checks or
 * conversion, so the object is only a container that other code fills and reads.
 */
package com.garlerel.yxsmarteducationlibrary.main.message.entity;

/**
 * 包含push 信息
 */
public class ExtraEntity {
    /**
     * The target account id is stored as a String, while the tenant, isolation and message ids are
     * Long, so callers comparing it with numeric ids must convert it first.
     */
    private String pushMessageTo;//	Number	设备消息的目标账户Id
    private Long tenantId;//Number	目标账户的租户id
    private String messageRefId;//String	目标模块详情跳转参照id
    private String messagePluginKey;//模块名称
    /**
     * The Long ids are boxed, so they stay null when absent rather than defaulting to 0, and
     * unboxing one without a check throws NullPointerException.
     */
    private Long isolationId;
    private String pushMessageUuid;//消息唯一uuid
    private Long messageId;//消息id
    private String memberDataId;
    private String extraJson;
    /**
     * Both date fields are kept as raw strings, and no parsing or format check happens in this
     * class.
     */
    private String messageCreateDateTime;
    private String messageExpiredDate;
    private String sourceImageUuid;
    private String sourceName;
    private String actionCode;
    /**
     * Because clickAction is a primitive int, it reads 0 when never set, so an unset value cannot
     * be told apart from an explicit 0.
     */
    private int clickAction; //跳转

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceImageUuid() {
        return sourceImageUuid;
    }

    public void setSourceImageUuid(String sourceImageUuid) {
        this.sourceImageUuid = sourceImageUuid;
    }

    public String getMessageExpiredDate() {
        return messageExpiredDate;
    }

    public void setMessageExpiredDate(String messageExpiredDate) {
        this.messageExpiredDate = messageExpiredDate;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getMemberDataId() {
        return memberDataId;
    }

    public void setMemberDataId(String memberDataId) {
        this.memberDataId = memberDataId;
    }

    public String getMessageCreateDateTime() {
        return messageCreateDateTime;
    }

    public void setMessageCreateDateTime(String messageCreateDateTime) {
        this.messageCreateDateTime = messageCreateDateTime;
    }

    public String getPushMessageTo() {
        return pushMessageTo;
    }

    public void setPushMessageTo(String pushMessageTo) {
        this.pushMessageTo = pushMessageTo;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getMessageRefId() {
        return messageRefId;
    }

    public void setMessageRefId(String messageRefId) {
        this.messageRefId = messageRefId;
    }

    public String getMessagePluginKey() {
        return messagePluginKey;
    }

    public void setMessagePluginKey(String messagePluginKey) {
        this.messagePluginKey = messagePluginKey;
    }

    public Long getIsolationId() {
        return isolationId;
    }

    public void setIsolationId(Long isolationId) {
        this.isolationId = isolationId;
    }

    public String getPushMessageUuid() {
        return pushMessageUuid;
    }

    public void setPushMessageUuid(String pushMessageUuid) {
        this.pushMessageUuid = pushMessageUuid;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public int getClickAction() {
        return clickAction;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }
}
