/*
 * Resolves a push message uuid to the screen it should open, and records the message locally.
 * getMessageEntity first looks for a stored NewPushMessage and otherwise fetches the detail from
 * the server. When a fetched detail arrives, it is saved once per student not yet stored, its
 * receipt is acknowledged, events are posted, and the view is told, which then calls intoPlugin.
 * intoPlugin decodes the extra JSON, starts either the main tab or an H5 page, and finishes the
 * view.
 */
package com.garlerel.push

import android.content.Intent
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpParams
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.utils.DateUtil
import com.garlerel.baseframe.utils.DeviceUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseprojectframelibrary.callback.RequestCallback
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.mvpbase.RxPresenter
import com.garlerel.net.RxUtils
import com.garlerel.net.ServerApi
import com.garlerel.pushsdk.YxPushManager
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.remoteservice.RequestHttp
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab
import com.garlerel.yxsmarteducationlibrary.main.message.entity.ExtraEntity
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.LazyThreadSafetyMode
import org.litepal.crud.DataSupport
import timber.log.Timber

class PushPresenter private constructor() :RxPresenter<PushContract.View>(), PushContract.Presenter, PushContract.Model {
    /**
     * Tag for the debug log of each fetched detail in onNext.
     */
    val tag = PushPresenter::class.java.name

    companion object {
        /**
         * Built on first access under a lock, so every caller shares this one presenter.
         */
        val instance: PushPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushPresenter() }
    }

    override fun getMessageEntity(messageUuid: String){
        // Stored rows are matched by pushMessageUuid. A hit opens the saved extra JSON and student
        // id with no network call, while a hit whose data2 is null does nothing.
        val find = DataSupport.where("pushMessageUuid = ? ", messageUuid).findFirst(NewPushMessage::class.java)
        if (find == null) {
            loadDataFromNet(messageUuid)
        } else if (find.data2!=null){
            intoPlugin(find.data2!!,find.studentId.toString())
        }
    }

    override fun intoPlugin(extra: String, studentId : String){
        val extraEntity = JsonUtil.getObject(extra, ExtraEntity::class.java)
        val intent: Intent
        // A clickAction of 1 opens the main tab and clears the existing task. Any other value
        // builds an H5 activity whose URL is the plugin's module URL, then messageRefId (empty
        // when null), then an extraJson parameter. For example, messageRefId "42" and extraJson
        // "{}" give moduleUrl + "42&extraJson={}".
        if (extraEntity.clickAction == 1) {
            intent = Intent(YxOaApplication.getInstance(), ActMainTab::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent = CommonUtils.getH5Activity(YxOaApplication.getInstance(), extraEntity.messagePluginKey, CommonUtils.moduleMessageUrl(extraEntity.messagePluginKey) + (extraEntity.messageRefId ?: "") + "&extraJson=" + extraEntity.extraJson, extraEntity.tenantId.toString(), extraEntity.messageRefId, extraEntity.messageId.toString(), studentId)
        }
        // The start goes through the application context rather than an activity, and Android
        // requires NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("pushMessage", true)
        intent.putExtra("package", extraEntity.messagePluginKey)
        // messageId is asserted non-null, so a message without one throws here before any activity
        // starts.
        intent.putExtra("message_id",extraEntity.messageId!!)
        YxOaApplication.getInstance().startActivity(intent)
        // The view is finished only after the target activity has been started.
        mView.finish()
    }
    private fun loadDataFromNet(messageUuid: String) {
        // Only the first element of datas is used. An empty list makes the map throw, and that
        // error arrives in onError.
        getPushMessageDetail(messageUuid)
                .map { t -> t.datas[0] }
                .compose(RxUtils.io2main())
                .subscribe(object : Observer<MsPushMessageDetailBean> {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Timber.e(Unit.toString())
                        // Failure goes back to the view, which may send the user to login.
                        mView.loadDataFail()
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onNext(msPushMessageDetailBean: MsPushMessageDetailBean) {
                        // A detail with no student ids stops here: nothing is saved, and the view
                        // gets neither success nor failure.
                        if (msPushMessageDetailBean.studentIdList == null || msPushMessageDetailBean.studentIdList.isEmpty())
                            return
                        Timber.tag(tag).d(msPushMessageDetailBean.toString())
                        var newPushMsg: NewPushMessage? = null
                        val extraEntity = JsonUtil.getObject(msPushMessageDetailBean.extra, ExtraEntity::class.java)
                        for (sid in msPushMessageDetailBean.studentIdList) {
                            // Rows are keyed by the pair of messageId and studentId. With
                            // studentIdList [5, 7] and 5 already stored, only 7 is saved, so
                            // repeated deliveries add no duplicate rows.
                            val existingCount = DataSupport.where("messageId = ? and studentId = ?", extraEntity.messageId.toString(), sid.toString())
                                    .count(NewPushMessage::class.java)
                            if (existingCount > 0) {
                                continue
                            }
                            newPushMsg = NewPushMessage()
                            newPushMsg.studentId = sid.toString()
                            newPushMsg.messageId = extraEntity.messageId
                            newPushMsg.pushMessageUuid = extraEntity.pushMessageUuid
                            newPushMsg.target = extraEntity.messageRefId
                            newPushMsg.moduleName = extraEntity.messagePluginKey
                            // Both the creation and update timestamps are parsed from
                            // messageCreateDateTime using the same pattern.
                            newPushMsg.createDate = DateUtil.strToDate(extraEntity.messageCreateDateTime, "yyyy-MM-dd HH:mm:ss")
                            newPushMsg.updateDatetime = DateUtil.strToDate(extraEntity.messageCreateDateTime, "yyyy-MM-dd HH:mm:ss")
                            newPushMsg.tenantId = extraEntity.tenantId
                            newPushMsg.data2 = msPushMessageDetailBean.extra
                            newPushMsg.content = msPushMessageDetailBean.content
                            newPushMsg.data1 = extraEntity.messageId.toString()
                            newPushMsg.sourceName = extraEntity.sourceName
                            newPushMsg.sourceImgUuid = extraEntity.sourceImageUuid
                            newPushMsg.accountId = SharePreferencesManagers.accountId
                            newPushMsg.cloudId = SharePreferencesManagers.cloudId
                            newPushMsg.clickAction = extraEntity.clickAction
                            newPushMsg.actionCode = extraEntity.actionCode
                            // A null extraJson is stored as an empty string.
                            newPushMsg.extraJson = if (extraEntity.extraJson == null) "" else extraEntity.extraJson
                            // The same condition is passed here, so a row that matches it is
                            // updated instead of a second one being inserted.
                            newPushMsg.saveOrUpdate(" messageId = ? and studentId = ?", newPushMsg.messageId.toString(), sid.toString())
                        }
                        // Still null when every student already had a row: a repeat gets no
                        // acknowledgement or events, but the tapped message still opens.
                        if (newPushMsg == null) {
                            mView.loadDataSuccess(msPushMessageDetailBean)
                            return
                        }
                         // Sends one acknowledgement per fetch. The empty lists are filled with
                         // this single message by the called method.
                         updateClientReceiverAndUpdateAck(extraEntity, ArrayList<Long>(), ArrayList<String>(), ArrayList<String>(), ArrayList<Int>())
                        val bundle = Bundle()
                        bundle.putString("key_event", "refresh_unread_count")
                        // Asks listeners to recount unread messages.
                        MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))
                        val tenantId = extraEntity.tenantId
                        val tenantIdPreferences: Long = SharePreferencesManagers.tenantId
                        // new_message_detail is posted only when the message's tenant equals the
                        // tenant stored in preferences. A null tenant never matches. The module
                        // name comes from the last row saved in the loop.
                        if (tenantId != null && tenantId == tenantIdPreferences) {
                            val bundle1 = Bundle()
                            bundle1.putString("key_event", "new_message_detail")
                            bundle1.putString("DATA", newPushMsg.moduleName)
                            MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle1))
                        }
                        // The view then opens the target through intoPlugin, using the first
                        // student id.
                        mView.loadDataSuccess(msPushMessageDetailBean)
                    }
                })
    }
    private fun updateClientReceiverAndUpdateAck(extraEntity: ExtraEntity?,
                                        messageIds: MutableList<Long>, messageUuids: MutableList<String>,
                                        deviceTokens: MutableList<String>, channels: MutableList<Int>) {
        if (extraEntity == null) {
            return
        }
        // The push SDK is told the uuid was received before the server acknowledgement is sent.
        YxPushManager.getInstance().updateClentReceiver(extraEntity.pushMessageUuid)
        messageIds.add(extraEntity.messageId!!)
        messageUuids.add(extraEntity.pushMessageUuid)
        // Each of the four lists gets exactly one entry, so they stay aligned by index.
        val deviceToken = YxPushManager.getInstance().getDeviceToken(YxOaApplication.context)
        deviceTokens.add(deviceToken)
        channels.add(DeviceUtil.getSystem())
        // 确认消息
        updateMessageReceiverDevice(messageIds, messageUuids, deviceTokens, channels, 0)
    }
    private fun updateMessageReceiverDevice(messageIds: MutableList<Long>, messageUuids: MutableList<String>,
                                    deviceTokens: MutableList<String>, channels: MutableList<Int>, count: Int) {
        RequestHttp.updatePushMessageDeviceReceiveStateAccount(messageIds, messageUuids,
                deviceTokens, channels)
                .compose(RxUtils.io2io())
                .subscribe(object : RequestCallback<YxResponse<List<Any>>>(this@PushPresenter) {
                    override fun onSuccess(t: YxResponse<List<Any>>) {

                    }

                    override fun onFail(e: Throwable?) {
                        // Retries by calling itself with count + 1. Starting from 0, counts 0 to 3
                        // make at most four attempts: a failure at count 3 stops retrying.
                        if (count<3){
                            updateMessageReceiverDevice(messageIds,messageUuids,deviceTokens,channels,count+1)
                        }
                    }

                    override fun onCompletes() {

                    }
                })
    }

    override fun getPushMessageDetail(messageUuid: String): Observable<YxResponse<List<MsPushMessageDetailBean>>> {
        // Sends the uuid under messageUuid together with clientType 2 to the MS service's detail
        // endpoint.
        var httpParams = HttpParams()
        httpParams.put(PushContract.Model.MessageUuid, messageUuid);
        httpParams.put("clientType", 2);
        val url = RequestConfig.buildUrl("/v1.0/inquireMsPushMessageDetailGlobal.json", "MS", "")
        // The anonymous TypeToken keeps the generic type of the response list, which Gson needs to
        // parse it.
        return ServerApi.getData(object : TypeToken<YxResponse<List<MsPushMessageDetailBean>>>(){}.type,url,httpParams)

    }

    /**
     * start and onEvent are left empty, so this presenter acts only on direct calls from its view.
     */
    override fun start() {

    }

    override fun onEvent(myEvent: MyEventBusUtil.MyEvent?) {

    }


 }
