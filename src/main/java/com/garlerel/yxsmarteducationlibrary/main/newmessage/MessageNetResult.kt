package com.garlerel.yxsmarteducationlibrary.main.newmessage

import com.alibaba.fastjson.JSONObject
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.baseframe.utils.JsonUtil
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

class MessageNetResult {
        var actionCode: String? = null
        var createDate: String? = null
        var deviceReceived: Int = 0
        var extraJson: String? = null
        var gotoActionEnum: Int = 0
        var messageId: String? = null
        var messageMemberId: String? = null
        var pluginCode: String? = null
        var pluginName: String? = null
        var referenceId: String? = null
        var sourceImgUuid: String? = null
        var sourceName: String? = null
        var summary: String? = null
        var title: String? = null
        var unread: Int = 0
        var pluginUnreadCount: Int = 0

        override fun toString(): String {
            return "\nMessageNetResult(actionCode=" + this.actionCode + ", createDate=" + this.createDate + ", deviceReceived=" + this.deviceReceived + ", extraJson=" + this.extraJson + ", gotoActionEnum=" + this.gotoActionEnum + ", messageId=" + this.messageId + ", messageMemberId=" + this.messageMemberId + ", pluginCode=" + this.pluginCode + ", pluginName=" + this.pluginName + ", referenceId=" + this.referenceId + ", sourceImgUuid=" + this.sourceImgUuid + ", sourceName=" + this.sourceName + ", summary=" + this.summary + ", title=" + this.title + ", unread=" + this.unread + ")"
        }

        /**
         * Text must match "yyyy-MM-dd HH:mm:ss" in 24-hour time. Parsing with a ParsePosition
         * returns null on a mismatch instead of throwing. A new SimpleDateFormat is built per call
         * because instances must not be shared across threads.
         */
        fun strToDateLong(strDate: String): Date {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val pos = ParsePosition(0)
            return formatter.parse(strDate, pos)
        }

        /**
         * Converts and stores in one step: the row is saved or updated by messageId, so there is
         * one stored row per messageId. Throws if messageId or createDate is null, if messageId is
         * not numeric, or if extraJson lacks a numeric tenantId.
         */
        fun toNewPushMessage(): NewPushMessage {
            val newPushMessage = NewPushMessage()
            val jsonObject = JsonUtil.getObject(extraJson)
            newPushMessage.setMessageId(messageId!!.toLong())
            newPushMessage.setModuleName(pluginCode)
            newPushMessage.setCreateDate(strToDateLong(createDate!!))
            newPushMessage.setData2(extraJson)
            newPushMessage.setSummary(summary)
            newPushMessage.setSourceImgUuid(sourceImgUuid)
            newPushMessage.setSourceName(sourceName)
            // The plugin name is stored as the title, and the message title as the content.
            newPushMessage.setTitle(pluginName)
            newPushMessage.setActionCode(actionCode)
            newPushMessage.setTenantId(jsonObject.getString("tenantId").toLong())
            newPushMessage.setTarget(jsonObject.getString("messageRefId"))
            newPushMessage.setContent(title)
            // createDate doubles as updateDatetime, which the manager's queries sort by.
            newPushMessage.setUpdateDatetime(strToDateLong(createDate!!))
            newPushMessage.setUnreadCount(pluginUnreadCount)
            // Account and cloud ids come from the current login, which ties the row to the
            // manager's per-user filters.
            newPushMessage.setAccountId(SharePreferencesManagers.getAccountId())
            newPushMessage.setCloudId(SharePreferencesManagers.getCloudId())
            newPushMessage.saveOrUpdate("messageId = ?", messageId)
            return newPushMessage
        }
    }
