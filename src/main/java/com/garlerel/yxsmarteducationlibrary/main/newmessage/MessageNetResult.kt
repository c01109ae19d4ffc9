/*
 * Holds one message record as sent by the server and turns it into a stored NewPushMessage.
 * toNewPushMessage copies the fields across and reads tenantId and messageRefId out of the
 * extraJson text. It parses createDate with strToDateLong, stamps the current account and cloud
 * from SharePreferencesManagers, and upserts the row keyed on messageId before returning it.
 */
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
         * Parses text in the yyyy-MM-dd HH:mm:ss pattern, reading from index 0. The ParsePosition
         * form of parse does not throw ParseException on bad text, and it ignores anything after
         * the matched part. A fresh formatter is built on each call because SimpleDateFormat is
         * not thread-safe.
         */
        fun strToDateLong(strDate: String): Date {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val pos = ParsePosition(0)
            return formatter.parse(strDate, pos)
        }

        /**
         * Fields cross over: pluginName becomes title, the server title becomes content, and
         * createDate fills both createDate and updateDatetime. messageId and createDate must be
         * non-null, messageId must be numeric, and extraJson must hold a numeric tenantId.
         * Otherwise this throws before anything is saved.
         */
        fun toNewPushMessage(): NewPushMessage {
            val newPushMessage = NewPushMessage()
            val jsonObject = JsonUtil.getObject(extraJson)
            newPushMessage.messageId = messageId!!.toLong()
            newPushMessage.moduleName = pluginCode
            newPushMessage.createDate = strToDateLong(createDate!!)
            newPushMessage.data2 = extraJson
            newPushMessage.summary = summary
            newPushMessage.sourceImgUuid = sourceImgUuid
            newPushMessage.sourceName = sourceName
            newPushMessage.title = pluginName
            newPushMessage.actionCode = actionCode
            newPushMessage.tenantId = jsonObject.getString("tenantId").toLong()
            newPushMessage.target = jsonObject.getString("messageRefId")
            newPushMessage.content = title
            newPushMessage.updateDatetime = strToDateLong(createDate!!)
            newPushMessage.unreadCount = pluginUnreadCount
            newPushMessage.accountId = SharePreferencesManagers.accountId
            newPushMessage.cloudId = SharePreferencesManagers.cloudId
            // The upsert is keyed by messageId alone, so a later call for the same id rewrites
            // that row instead of adding a second one.
            newPushMessage.saveOrUpdate("messageId = ?", messageId)
            return newPushMessage
        }
    }
