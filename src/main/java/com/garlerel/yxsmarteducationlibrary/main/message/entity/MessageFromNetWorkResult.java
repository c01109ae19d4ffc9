/*
 * Models one module message received from the network and turns it into a locally stored
 * NewPushMessage. toNewPushMessage reads tenantId and messageRefId out of the extraJson text and
 * converts createDate through strToDateLong. It then adds the current account, cloud and student
 * ids from SharePreferencesManagers, saves or updates the local record for that message and
 * student, and returns it. The class is Serializable, so it can be passed around whole, and its
 * other members are plain accessors.
 */
package com.garlerel.yxsmarteducationlibrary.main.message.entity;

import com.alibaba.fastjson.JSONObject;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:模块消息的详情封装类
 */
public class MessageFromNetWorkResult implements Serializable {

    private String createDate; //发送时间
    /**
     * Both unread and pluginUnreadCount count unread messages, but toNewPushMessage copies only
     * pluginUnreadCount into NewPushMessage.
     */
    private int unread;        // 模块未读消息的数量
    private String pluginName; //模块名称
    private String pluginCode;   //模块的code
    private String title;     //通知之类的备注
    private String referenceId;//详情参照的id/
    private String messageMemberId;
    private String messageId;   //消息Id
    private int deviceReceived; //设备是否为在线状态
    private String extraJson;
    private String actionCode;
    private String summary;
    private String sourceName; //消息来源的用户昵称
    private String sourceImgUuid;//消息来源用户的图像信息
    private int pluginUnreadCount;//模块未读消息的数量

    public String getMessageMemberId() {
        return messageMemberId;
    }

    public void setMessageMemberId(String messageMemberId) {
        this.messageMemberId = messageMemberId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getDeviceReceived() {
        return deviceReceived;
    }

    public void setDeviceReceived(int deviceReceived) {
        this.deviceReceived = deviceReceived;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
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

    /**
     * Conversion throws NumberFormatException if messageId is null or not numeric. It also throws
     * if extraJson has no tenantId, because fastjson's getString returns null for a missing key
     * and Long.valueOf rejects null.
     */
    public NewPushMessage toNewPushMessage() {
        JSONObject object = JsonUtil.getObject(extraJson);
        NewPushMessage newPushMessage = new NewPushMessage();
        newPushMessage.setMessageId(Long.valueOf(messageId));
        newPushMessage.setModuleName(pluginCode);
        newPushMessage.setCreateDate(strToDateLong(createDate));
        newPushMessage.setData2(extraJson);
        newPushMessage.setSummary(summary);
        newPushMessage.setSourceImgUuid(sourceImgUuid);
        newPushMessage.setSourceName(sourceName);
        // The mapping crosses names: pluginName becomes the NewPushMessage title, this object's
        // title becomes its content, and pluginCode becomes its module name.
        newPushMessage.setTitle(pluginName);
        newPushMessage.setActionCode(actionCode);
        newPushMessage.setTenantId(Long.valueOf(object.getString("tenantId")));
        newPushMessage.setTarget(object.getString("messageRefId"));
        newPushMessage.setContent(title);
        newPushMessage.setUpdateDatetime(strToDateLong(createDate));
        newPushMessage.setUnreadCount(pluginUnreadCount);
        // These ids are read from the shared preferences singleton at call time, so the result
        // depends on which account and student are active when this runs.
        newPushMessage.setAccountId(SharePreferencesManagers.INSTANCE.getAccountId());
        newPushMessage.setCloudId(SharePreferencesManagers.INSTANCE.getCloudId());
        newPushMessage.setStudentId(String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()));
        // The where clause matches on both messageId and the current student id, so the stored
        // record is keyed per student rather than by messageId alone.
        newPushMessage.saveOrUpdate("messageId = ? and studentId = ?", messageId, String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()));
        return newPushMessage;
    }

    //yyyy-MM-dd HH:mm:ss
    private Date strToDateLong(String createDate) {
        // Parsing with a ParsePosition does not throw on a mismatch. If the text does not fit the
        // pattern from its start, such as a date written with slashes, the method returns null,
        // and any trailing text after the seconds field is ignored. A null createDate makes parse
        // throw NullPointerException instead.
        ParsePosition pos = new ParsePosition(0);
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It is
        // lenient by default, so an out-of-range value such as minute 75 rolls over into the next
        // hour instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.parse(createDate, pos);
    }


    @Override
    public String toString() {
        // pluginUnreadCount is left out of this text, so it does not appear in logs built from
        // toString.
        return "MessageFromNetworkResult{" +
                "createDate='" + createDate + '\'' +
                ", unread=" + unread +
                ", pluginName='" + pluginName + '\'' +
                ", pluginCode='" + pluginCode + '\'' +
                ", title='" + title + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", messageMemberId='" + messageMemberId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", deviceReceived=" + deviceReceived +
                ", extraJson='" + extraJson + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", summary='" + summary + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", sourceImgUuid='" + sourceImgUuid + '\'' +
                '}';
    }
}
