/*
 * Reads and refreshes the locally stored NewPushMessage rows of the message center and publishes
 * filtered lists through MyEventBusUtil. getMessageFormNet fetches rows from the server, upserts
 * them and then calls getLastPushMessages. That method filters the stored rows to the current
 * account, tenant, student and deployed plugins before posting them. getMessageForModuleName
 * returns one module's rows directly, and getOtherTenantIdMessage posts rows outside the current
 * tenant-and-student scope. Every filter reads account, tenant, student and cloud from
 * SharePreferencesManagers at call time, so results follow whichever user is active.
 */
package com.garlerel.yxsmarteducationlibrary.main.newmessage

import android.content.Context
import android.os.Bundle
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.utils.StringUtils
import com.garlerel.baseprojectframelibrary.callback.RequestCallback
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.h5frame.bundle.BundleManager
import com.garlerel.net.RxUtils
import com.garlerel.remoteservice.RequestHttp
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsManager
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageFromNetWorkResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Collections
import org.litepal.crud.DataSupport
import timber.log.Timber

/**
 * 消息中心的数据管理类
 */
class NewMessageDataManager(internal var context: Context) {
    private val TAG = NewMessageDataManager::class.java.simpleName
    /**
     * 获取本地最新的消息,
     * 对比插件表筛选出当前用户可见的消息并通知界面更新.
     */
    fun getLastPushMessages() {
        Timber.tag(TAG).e("getLastPushMessages")
        // When the plugin table is empty, no event is posted at all, neither the count nor the
        // list.
        val pluginsBeans = DataSupport.findAll(PluginsBean::class.java)
        if (pluginsBeans.isNotEmpty()) {
            val bundleManager = BundleManager(context)
            val pushMessage = pushMessage
            val messages = ArrayList<NewPushMessage>()
            val accountId = SharePreferencesManagers.accountId
            val tenantId = SharePreferencesManagers.tenantId
            val studentId = SharePreferencesManagers.studentId
            SharePreferencesManagers.cloudId
            // Rows arrive newest createDate first and keep that order. A row survives only if its
            // account and tenant equal the current ones and its module is both deployed and in the
            // plugin table. Its studentId must also be the current student or -1.
            for (m in pushMessage) {
                if (m.accountId == null ||
                    m.accountId != accountId) {
                    continue
                }
                // A blank or 0 studentId is rewritten to -1 on the in-memory object only, and
                // nothing is saved here, so the row passes the student check below for any current
                // student.
                if (StringUtils.isEmpty(m.studentId) || m.studentId == "0") {
                    m.studentId = "-1"
                }

                // Membership is tested with contains against a bean holding only the appKey, so
                // the match depends on how PluginsBean defines equality.
                val pluginsBean = PluginsBean()
                pluginsBean.setAppKey(m.moduleName)
                if (m.tenantId == null || m.tenantId != tenantId || !pluginsBeans.contains(pluginsBean) || !bundleManager.isDeploy(
                        m.moduleName
                    )) {
                    continue
                }

                if (m.studentId == studentId.toString()
                    || m.studentId == "-1") {
                    if (!messages.contains(m)) {
                        messages.add(m)
                    }
                } else {
                    continue
                }
            }
            // The unread count posted here is always 0, and it is sent before the list.
            notifyUnRead("UNREADCOUNT", 0)
            notifyUpdate("event_frag_new_message_from_db", messages)

        }
    }

    /**
     * 获取特定模块的消息列表.
     *
     * @param moduleName 模块名
     */
    fun getMessageForModuleName(moduleName: String): List<NewPushMessage> {
        // The query narrows rows to account, tenant, module and cloud, newest updateDatetime
        // first. The loop then keeps rows for the current student plus those whose studentId is
        // -1, 0 or empty. Unlike getLastPushMessages, this checks neither the plugin table nor
        // deployment.
        val tmp = DataSupport.where("accountId = ? and tenantId = ? and moduleName = ? and cloudId = ?",
            SharePreferencesManagers.accountId.toString() + "",
            SharePreferencesManagers.tenantId.toString() + "",
            moduleName,
            SharePreferencesManagers.cloudId)
            .order("updateDatetime desc")
            .find(NewPushMessage::class.java)

        val messages = ArrayList<NewPushMessage>()
        val studentId = SharePreferencesManagers.studentId.toString()
        for (i in tmp) {
            if (i.studentId == studentId
                || i.studentId == "-1"
                || i.studentId == "0"
                || StringUtils.isEmpty(i.studentId)) {
                messages.add(i)
            }

        }
        return messages


    }

    /**
     * 从网络获取消息
     *
     */
    fun getMessageFormNet() {
        // The response is converted and upserted, then re-read through getLastPushMessages, so the
        // list that gets posted comes from the database rather than from the response itself.
        RequestHttp.inquirePushMessageListAccount(0, 1, 50)
            .compose(RxUtils.io2main())
            .subscribe(object : RequestCallback<YxResponse<List<MessageFromNetWorkResult>>>() {
                override fun onSuccess(messageFromNetWorkResultYxResponse: YxResponse<List<MessageFromNetWorkResult>>) {
                    val messageNetResultList = messageFromNetWorkResultYxResponse.datas.map {
                        it.toNewPushMessage()
                    }.toList()
                    // Rows are stored in reverse of the response order. Each is upserted by
                    // messageId and student, so refetching updates this child's rows instead of
                    // duplicating them or overwriting another child's.
                    Collections.reverse(messageNetResultList)
                    for (m in messageNetResultList) {
                        m.saveOrUpdate("messageId = ? and studentId = ?", m.messageId.toString() + "", m.studentId)
                    }

                    getLastPushMessages()
                }

                override fun onCompletes() {

                }

                // On failure the stored rows are posted again, which also ends the screen's
                // spinners.
                override fun onFail(ex: Throwable?) {
                    getLastPushMessages()
                }
            })
    }

    /**
     * Maps the user's app list to its keys, then on an io thread builds a list of stored rows and
     * posts it under GET_OTHER_MESSAGE_FROM_DB with the key DATA. A null appKey throws inside map
     * and lands in onError, where it is only printed.
     */
    fun getOtherTenantIdMessage() {
        PluginsManager.getMyAppList()
            .map { appListBeans -> appListBeans.map { it.appKey!! } }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<List<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(appListBeans: List<String>) {
                    val tmp = DataSupport.where(
                        "accountId = ? and cloudId = ?",
                        SharePreferencesManagers.accountId.toString() + "",
                        SharePreferencesManagers.cloudId
                    ).order("updateDatetime desc").find(NewPushMessage::class.java)
                    //出现重复的兼容.
                    val messages = ArrayList<NewPushMessage>()
                    BundleManager(context)
                    // A row whose module is not in the app list is added first, and its own entry
                    // then matches in the duplicate scan, so it is not added twice. Current-tenant
                    // rows for the current student or -1 are skipped next. Any other row is added
                    // only if no earlier entry shares its messageId with the same or a -1
                    // studentId. For example, two other-tenant rows with id 7 and student 2 keep
                    // only the first, which is the newer by updateDatetime.
                    for (m in tmp) {
                        if (!appListBeans.contains(
                                m.moduleName
                            )
                        ) {
                            messages.add(m)
                        }

                        if (m.tenantId == SharePreferencesManagers.tenantId
                            && (m.studentId == SharePreferencesManagers.studentId.toString()
                                || m.studentId == "-1")) {
                            continue
                        }
                        var isInMessage = false
                        //没有的插件只取第一次时间最新的那个
                        for (n in messages) {
                            if (n.messageId!! == m.messageId
                                && (n.studentId == m.studentId
                                    || n.studentId == "-1")) {
                                isInMessage = true
                                break
                            }
                        }
                        if (!isInMessage) {
                            messages.add(m)
                        }
                    }

                    val bundle = Bundle()
                    bundle.putString("key_event", "GET_OTHER_MESSAGE_FROM_DB")
                    bundle.putSerializable("DATA", messages as Serializable)
                    MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * 获取本地库存动态列表
     */
    private val pushMessage: List<NewPushMessage>
        get() {
            // Unlike the other queries, this one ignores tenant and orders by createDate, newest
            // first; tenant filtering happens in getLastPushMessages.
            return DataSupport.where("accountId = ? and cloudId = ?",
                SharePreferencesManagers.accountId.toString(),
                SharePreferencesManagers.cloudId)
                .order("createDate desc")
                .find(NewPushMessage::class.java)
        }

    /**
     * 通知更新界面
     *
     * @param conversationEntities 新列表
     */
    private fun notifyUpdate(event: String, conversationEntities: List<NewPushMessage>) {
        // The list always goes under key_event_frag_new_message_from_db, whatever event name is
        // passed. The cast needs a Serializable list, which the ArrayList built in
        // getLastPushMessages is.
        val bundle = Bundle()
        bundle.putString("key_event", event)
        bundle.putSerializable("key_event_frag_new_message_from_db", conversationEntities as Serializable)
        MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))
    }

    /**
     * 刷新当前用户未读消息到Fragment.
     */
    private fun notifyUnRead(event: String, unReadCount: Int) {
        // key_event is set to the literal UNREADCOUNT rather than the event argument, and the
        // count travels under DATA.
        val bundle = Bundle()
        bundle.putString("key_event", "UNREADCOUNT")
        bundle.putInt("DATA", unReadCount)
        MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))

    }

}
