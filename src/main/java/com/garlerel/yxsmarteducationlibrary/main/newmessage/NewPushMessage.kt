/*
 * Holds one received push message as a LitePal row (through DataSupport) and is also Serializable.
 * Every field is mutable and nullable except unreadCount, which starts at 0. Equality looks at
 * moduleName alone, and toString prints every field.
 */
package com.garlerel.yxsmarteducationlibrary.main.newmessage

import java.io.Serializable
import java.util.Date

import org.litepal.crud.DataSupport

/**
 * 推送消息实体
 */
class NewPushMessage : DataSupport(), Serializable {

    var title: String? = null
    var text: String? = null
    var ticker: String? = null
    var accountId: Long? = null
    var moduleName: String? = null
    var messageId: Long? = null
    var content: String? = null
    var target: String? = null
    var actionCode: String? = null
    var summary: String? = null
    var sourceName: String? = null
    var sourceImgUuid: String? = null
    var tenantId: Long? = null
    var updateDatetime: Date? = null
    var createDate: Date? = null
    var data2: String? = null
    var data1: String? = null
    /**
     * The only non-null field; a new record counts 0 until something assigns it.
     */
    var unreadCount: Int = 0
    var showNmae: String? = null
    var showImage: String? = null

    /**
     * 云服务
     */
    var cloudId: String? = null

    /**
     * 学生id
     */
    var studentId: String? = null

    /**
     * 扩展字段
     */
    var extraJson: String? = null
    var clickAction: Int? = null
    var pushMessageUuid: String? = null
    /**
     * 判断是否是相同的消息
     */
    override fun equals(other: Any?): Boolean {
        // Two messages are equal when their moduleName matches, whatever their messageId,
        // studentId or tenant; two null moduleNames also match, since Kotlin's == treats null ==
        // null as true.
        return if (other is NewPushMessage) {
            this.moduleName == other.moduleName
        } else {
            false
        }
    }

    override fun toString(): String {
        return "NewPushMessage(title=$title, text=$text, ticker=$ticker, accountId=$accountId, moduleName=$moduleName, messageId=$messageId, content=$content, target=$target, actionCode=$actionCode, summary=$summary, sourceName=$sourceName, sourceImgUuid=$sourceImgUuid, tenantId=$tenantId, updateDatetime=$updateDatetime, createDate=$createDate, data2=$data2, data1=$data1, unreadCount=$unreadCount, showNmae=$showNmae, showImage=$showImage, cloudId=$cloudId, studentId=$studentId, extraJson=$extraJson, clickAction=$clickAction, pushMessageUuid=$pushMessageUuid)"
    }


}
