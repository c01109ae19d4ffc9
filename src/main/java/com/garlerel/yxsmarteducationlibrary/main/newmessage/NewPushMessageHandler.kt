/*
 * Turns a raw push payload string into stored NewPushMessage rows and a system notification, off
 * the calling thread. handdlerMessage queues a MessageHandleRunnable, which parses the payload and
 * then its nested extras JSON. With a pushMessageUuid it fetches the message detail and passes the
 * first detail to notification; without one it shows a plain notification that opens
 * LoginActivity. notification saves one row per student not yet stored, shows a notification if
 * the message has not expired, reports receipt to the server with retries, and posts event-bus
 * events. showNotification picks the activity to open from the app's open activities and the
 * message's clickAction.
 */
package com.garlerel.yxsmarteducationlibrary.main.newmessage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.thread.BackgroundThreadPool
import com.garlerel.baseframe.utils.DateUtil
import com.garlerel.baseframe.utils.DeviceUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseframe.utils.StringUtils
import com.garlerel.baseprojectframelibrary.callback.RequestCallback
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.net.RxUtils
import com.garlerel.pushsdk.YxPushManager
import com.garlerel.remoteservice.RequestHttp
import com.garlerel.mvp.view.LoginActivity
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab
import com.garlerel.yxsmarteducationlibrary.main.message.entity.ExtraEntity
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageEntity
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils
import com.garlerel.yxsmarteducationlibrary.utils.NotificationUtil

import java.util.Date

import org.litepal.crud.DataSupport

import timber.log.Timber

/**
 * 处理消息推送
 */
class NewPushMessageHandler (internal var context: Context?) {

    val TAG = "NewPushMessageHandler"

    /**
     * 处理接收到的未读消息
     */
    fun handdlerMessage(message: String?) {
        // Returns at once; parsing, database work and network calls all run on the pool thread.
        BackgroundThreadPool.runShortTask(MessageHandleRunnable(message))
    }

    /**
     * 异步处理推送消息
     */
    inner class MessageHandleRunnable(internal var message: String?) : Runnable {
        override fun run() {
            Timber.e("push%s","收到推送==="+ message)
            // An empty payload, no logged-in user or an accountId of 0 each end the run quietly:
            // nothing is stored or shown.
            if (TextUtils.isEmpty(message)) {
                return
            }
            if (!CommonUtils.isLogin()) {
                return
            }
            if (SharePreferencesManagers.accountId == 0L) {
                return
            }
            val messageEntity = JsonUtil.getObject(message, MessageEntity::class.java)!!
            val extras = messageEntity.extras
            // extras is a JSON string inside the payload and is parsed in a second pass; if that
            // gives null, the message is dropped.
            val extraEntity = JsonUtil.getObject(extras, ExtraEntity::class.java) ?: return
            // The message's tenantId, or 0 without one. The only use is the current-tenant check
            // before posting "new_message_detail".
            val tenantID = extraEntity.tenantId ?: 0L
            if (extraEntity.pushMessageUuid!=null){
                // The detail result is delivered on the main thread. Only its first element is
                // used, so an empty list, like a failed request, ends the handling with no row and
                // no notification.
                RequestHttp.inquireMsPushMessageDetailGlobal(extraEntity.pushMessageUuid!!)
                    .map{it->it.datas}
                    .compose(RxUtils.io2main())
                    .subscribe(object : RequestCallback<List<MsPushMessageDetailBean>>(this){
                        override fun onSuccess(t: List<MsPushMessageDetailBean>) {
                            if (t.isNotEmpty()){
                                notification(messageEntity, extraEntity, tenantID ,t[0])
                            }
                        }
                        override fun onFail(e: Throwable?) {

                        }

                        override fun onCompletes() {

                        }
                    })
            }else{
                // Used when the payload carries no pushMessageUuid; nothing is saved or
                // acknowledged on this path.
                showTTNotification(
                      YxOaApplication.context
                    , messageEntity.title
                    , messageEntity.text)
            }

        }
    }

    internal fun notification(messageEntity: MessageEntity, extraEntity: ExtraEntity, tenantID : Long , msDetailBean: MsPushMessageDetailBean) {
        // With no students, nothing is stored, acknowledged or posted.
        if (msDetailBean.studentIdList.isEmpty()) return
        //处理消息
        var ntMsg: NewPushMessage? = null
        // Each student gets its own row, keyed by (messageId, studentId). return@forEach skips
        // only the current student. For example, with students [11, 12] and a row already stored
        // for 11, only 12 gets a new row.
        msDetailBean.studentIdList.forEach { studentId ->
            //不重复的消息可以新增
            val count = DataSupport
                .where("messageId = ? and studentId = ?"
                    , extraEntity.messageId!!.toString()
                    , studentId.toString()).count(NewPushMessage::class.java)
            if (count > 0) return@forEach
            //转换消息实体
            ntMsg = NewPushMessage().apply {
                this.studentId = studentId.toString()
                title = messageEntity.title
                ticker = messageEntity.ticker
                text = messageEntity.text
                messageId = extraEntity.messageId
                pushMessageUuid = extraEntity.pushMessageUuid
                target = extraEntity.messageRefId
                moduleName = extraEntity.messagePluginKey
                // Both timestamps come from the same creation string, parsed with the same
                // pattern.
                createDate = DateUtil.strToDate(extraEntity.messageCreateDateTime, "yyyy-MM-dd HH:mm:ss")
                updateDatetime = DateUtil.strToDate(extraEntity.messageCreateDateTime, "yyyy-MM-dd HH:mm:ss")
                this.tenantId = extraEntity.tenantId
                data2 = messageEntity.extras
                content = messageEntity.text
                data1 = extraEntity.messageId.toString()
                this.sourceName = extraEntity.sourceName
                this.sourceImgUuid = extraEntity.sourceImageUuid
                accountId = SharePreferencesManagers.accountId
                cloudId = SharePreferencesManagers.cloudId
                clickAction = extraEntity.clickAction
                actionCode = extraEntity.actionCode
                // A null extraJson is stored as an empty string, so showNotification appends no
                // extraJson parameter.
                extraJson = if (extraEntity.extraJson == null) "" else extraEntity.extraJson
                // Uses the same conditions as the count query above: it updates a matching row if
                // one exists, otherwise it inserts.
                saveOrUpdate(" messageId = ? and studentId = ?", this.messageId.toString(),
                    studentId.toString())
            }
        }
        //防止无消息保存
        if (ntMsg == null)
            // If every student already had a row, the whole push is treated as a duplicate: no
            // notification, no acknowledgement, no events.
            return
        //判断消息仍有过期时间，需要在过期时间内的显示到通知栏
        if (StringUtils.isEmpty(extraEntity.getMessageExpiredDate()) || extraEntity.getMessageExpiredDate() == "null" || DateUtil.strToDate(extraEntity.getMessageExpiredDate(), "yyyy-MM-dd HH:mm:ss").after(Date(System.currentTimeMillis()))) {
            showNotification(YxOaApplication.context,messageEntity, ntMsg!!)
        }
        //上传服务器消息已经通知到达
        updateClientReceiverAndUpdateAck(extraEntity, ArrayList(), ArrayList(), ArrayList(), ArrayList())
        //刷新未读数， 属于当前租户再发送新消息事件
        val bundle = Bundle()
        // Unread counts are refreshed for any tenant; the detail event below is posted only for
        // the current tenant.
        bundle.putString("key_event", "refresh_unread_count")
        MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))
        if (tenantID == SharePreferencesManagers.tenantId) {
            val bundleEntering = Bundle()
            bundleEntering.putString("key_event", "new_message_detail")
            bundleEntering.putString("DATA", ntMsg!!.moduleName)
            MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundleEntering))
        }
    }


    /**
     * 通知服务器收到消息
     *
     * @param extraEntity
     * @param messageIds
     * @param messageUuids
     * @param deviceTokens
     * @param channels
     */
    private fun updateClientReceiverAndUpdateAck(extraEntity: ExtraEntity?, messageIds: MutableList<Long>, messageUuids: MutableList<String>, deviceTokens: MutableList<String>, channels: MutableList<Int>) {
        // Never null when called from notification, so the acknowledgement always goes out there.
        if (extraEntity == null) return
        // Receipt is reported twice: to the push SDK by uuid, then to the server through
        // updateMessageReceiverDevice.
        YxPushManager.getInstance().updateClentReceiver(extraEntity.pushMessageUuid)
        messageIds.add(extraEntity.messageId!!)
        messageUuids.add(extraEntity.pushMessageUuid!!)
        deviceTokens.add(YxPushManager.getInstance().getDeviceToken(context))
        channels.add(DeviceUtil.getSystem())
        updateMessageReceiverDevice(messageIds, messageUuids, deviceTokens, channels, 0)
    }

    /**
     * count starts at 0, and each failure resends the same lists with count + 1 while count < 3.
     * Failures at 0, 1 and 2 each trigger a retry; a failure at 3 stops, so at most four requests
     * go out.
     */
    private fun updateMessageReceiverDevice(messageIds: MutableList<Long>, messageUuids: MutableList<String>,
                                            deviceTokens: MutableList<String>,
                                            channels: MutableList<Int>, count: Int) {
        RequestHttp
            .updatePushMessageDeviceReceiveStateAccount(messageIds, messageUuids, deviceTokens, channels)
            .compose(RxUtils.io2io())
            .subscribe(object : RequestCallback<YxResponse<List<Any>>>(this){
                override fun onSuccess(t: YxResponse<List<Any>>) {

                }

                override fun onFail(e: Throwable?) {
                    if (count < 3) {
                        updateMessageReceiverDevice(messageIds, messageUuids, deviceTokens, channels, count + 1)
                    }
                }

                override fun onCompletes() {
                }

            })

    }


    /**
     * 显示通知
     *
     * @param context
     * @param messageEntity
     * @param pushMessage
     */
    internal fun showNotification(context: Context, messageEntity: MessageEntity, pushMessage: NewPushMessage) {
        // This empty default is used as is only in the no-activity branch, where it becomes the
        // LoginActivity "url" extra.
        var target = pushMessage.target ?: ""
        var intent: Intent

        if (YxOaApplication.getInstance().activities.size > 0) {
            // clickAction 1 opens the main tab in a fresh task and returns early, so that intent
            // lacks the pushMessage, package and message_id extras added below.
            if (pushMessage.clickAction == 1) {
                intent = Intent(context, ActMainTab::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                NotificationUtil.showNotification(context, messageEntity.title,
                    messageEntity.text, intent)
                return
            }
            //祝福消息特殊处理
            if(CommonUtils.isBlessing(pushMessage)){
                return
            }
            var moduleName = pushMessage.moduleName
            // For example, if the module URL is P, target is "42" and extraJson is "{...}", the
            // result is P + "42&extraJson={...}". An empty extraJson or "null" adds nothing.
            target = CommonUtils.moduleMessageUrl(pushMessage.moduleName) +
                    pushMessage.target +
                    (if (TextUtils.isEmpty(pushMessage.extraJson) || pushMessage.extraJson == "null") "" else "&extraJson=" + pushMessage.extraJson)

            // A missing studentId is passed as "-1".
            intent = CommonUtils.getH5Activity(context, moduleName,
                target, java.lang.String.valueOf(pushMessage.tenantId),
                pushMessage.target, pushMessage.messageId.toString(), pushMessage.studentId ?:"-1")
            intent.putExtra("home_tag", true)
            intent.putExtra("actionType", 2)
        } else {
            // With no open activities, the user is routed to login, carrying the raw target as
            // "url".
            intent = Intent(
                context,
                LoginActivity::class.java
            ).apply {
                putExtra("url", target)
            }
        }
        Timber.e("notif %s", messageEntity.toString() + "   " + pushMessage.toString())
        // This assignment replaces any flags set earlier on the intent rather than adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("pushMessage", true)
        intent.putExtra("package", pushMessage.moduleName)
        intent.putExtra("message_id", pushMessage.messageId!!)
        NotificationUtil.showNotification(context, messageEntity.title, messageEntity.text, intent)
    }

    /**
     * 通知栏中异常消息
     */
    internal fun showTTNotification(context: Context, title: String, content: String) {

        // Always opens LoginActivity with just the given title and content; no message extras are
        // attached.
        val intent = Intent(context, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        NotificationUtil.showNotification(context, title, content, intent)
    }


}
