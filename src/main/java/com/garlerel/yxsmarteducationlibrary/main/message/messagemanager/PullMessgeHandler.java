/*
 * Pulls the latest account messages from the server, merges them into the local PushMessage table
 * and reports back which messages this device has received. handdlerMessage fetches one page. The
 * page is turned into JSON and parsed again on a background thread. New messages are inserted, and
 * rows not yet marked as from the network are refreshed. The ids that the server still marks as
 * not device-received are then reported. If a report keeps failing, its ids are left as
 * MessageReciverState rows, and updateReciver later reads all of those rows and reports them
 * again.
 */
package com.garlerel.yxsmarteducationlibrary.main.message.messagemanager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.thread.BackgroundThreadPool;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.dao.MessageReciverStateDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.PushMessageDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.MessageReciverState;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageFromNetWorkResult;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.SaveMessageEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PullMessgeHandler extends MessageHandler{
    private static final String TAG = PullMessgeHandler.class.getSimpleName();
    //未读
    private static final int UNREAD = 0;//0-未读，1-已读

    /**
     * Only the first page, with at most PAGE_SIZE messages, is ever requested here.
     */
    private final static int PAGE_INDEX = 1;
    private final static int PAGE_SIZE = 50;
    /**
     * Count starts at 0 and a retry happens only while count is below this value, so a failing
     * report is sent up to four times (count 0, 1, 2, 3) before its ids are stored locally.
     */
    private final static int GET_FROM_NET_COUNT = 3;//上报消息接收状态失败时，重试的最大次数

    public PullMessgeHandler(Context context) {
        super(context);
    }

    /**
     * 从网络获取最新消息
     */
    @Override
    public void handdlerMessage(String messageId) {
        // The messageId argument is not used; every call fetches the whole first page again.
        getMessageFromNet();
    }

    @Override
    public void updateReciver() {
        // Resends every id left in the MessageReciverState table by earlier failed reports.
        updateUnMessageDeviceReceiveState();
    }

    /**
     * 从远程请求消息列表
     */
    private void getMessageFromNet(){
        // The first argument is passed as 0 and the list is taken from the response's datas field.
        // Failure and completion are ignored, so a failed fetch is not retried here.
        RequestHttp.inquirePushMessageListAccount( 0, PAGE_INDEX, PAGE_SIZE)
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<MessageFromNetWorkResult>>(PullMessgeHandler.this) {
                    @Override
                    public void onSuccess(List<MessageFromNetWorkResult> messageFromNetWorkResultList) {
                        // The list is serialized back to JSON here and parsed again inside the
                        // background task.
                        getMessageFromNetParse(new Gson().toJson(messageFromNetWorkResultList));
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onCompletes() {

                    }
                });
    }

    /**
     * 获取消息处理
     * @param data
     */
    private void getMessageFromNetParse(final String data){

        BackgroundThreadPool.runShortTask(new Runnable() {
            @Override
            public void run() {
                boolean isReceived = false;
                List<String> messageIdList = new ArrayList<>();
                Timber.tag(TAG).d("get message from net is success");
                QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());

                List<MessageFromNetWorkResult> messageFromNetWorkResultList = JsonUtil.getList(data, MessageFromNetWorkResult.class);
                List<String> messageIdLists = getMessageIdList(messageFromNetWorkResultList);

                // With no usable ids, nothing is queried, inserted or reported.
                if(messageIdLists.size() > 0){
                    if(queryBuilder == null){
                        Timber.tag(TAG).d("queryBuilder is null");
                        return;
                    }
                    // Loads only the local rows whose Data1 holds one of the fetched ids, so each
                    // result is matched against this short list instead of the whole table.
                    queryBuilder.where(PushMessageDao.Properties.Data1.in(messageIdLists));
                    List<PushMessage> pushMessages = queryBuilder.list();
                    Timber.tag(TAG).d("pushMessages size is" + pushMessages.size());
                    // Each result is inserted when no local row matches, refreshed when the
                    // matching row has fromPush 0, or left alone otherwise. Its id is queued for
                    // reporting whenever deviceReceived is 0: here for new rows, or inside
                    // isExistPushMessage for matched ones.
                    for (MessageFromNetWorkResult result:  messageFromNetWorkResultList
                            ) {
                        //判断消息是否存在数据库
                        PushMessage pushMessage = isExistPushMessage(messageIdList, pushMessages, result);
                        if(pushMessage == null){//不存在插入
                            savePushMessage(YxOaApplication.getInstance(), getSaveMessageEntity(result));
                            if(result.getDeviceReceived() == 0){
                                messageIdList.add(result.getMessageId());
                            }
                            isReceived = true;
                        }else {
                            // Setting fromPush to 1 means a row is refreshed from the network at
                            // most once; later pulls leave it as it is.
                            if(pushMessage.getFromPush() == 0){//用来消息跟新
                                pushMessage.setFromPush(1);
                                pushMessage.setActionCode(result.getActionCode());
                                pushMessage.setSummary(result.getSummary());
                                pushMessage.setSourceName(result.getSourceName());
                                pushMessage.setSourceImgUuid(result.getSourceImgUuid());
                                YxDbUtils.getYxEducationDbHelper().update(pushMessage);
                            }
                        }
                    }
                    // The event is posted only when at least one new row was inserted; updates
                    // alone post nothing.
                    if(isReceived){
                        Bundle bundle = new Bundle();
                        bundle.putString("key_event", "event_push_message_from_net_success");
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                        messageIdList.size();
                    }
                    List<Long> messageIds = new ArrayList<>();
                    // Ids that are not valid long numbers are skipped, so they are neither
                    // reported nor stored for a retry.
                    for (String messageIdStr:messageIdList
                         ) {
                        try {
                            long messageId = Long.valueOf(messageIdStr);
                            messageIds.add(messageId);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                    if(messageIds.size() > 0){
                        // Starts the report with count 0, which gives it the full set of retries.
                        updateMessageDeviceReceiveStateAccount(messageIds, 0);
                    }
                }

            }
        });
    }

    /**
     * 转换保存消息体
     * @param result
     * @return
     */
    private SaveMessageEntity getSaveMessageEntity(MessageFromNetWorkResult result){
        // The server title becomes the content and the plugin name becomes the title. The message
        // is saved as read unless unread equals 1, so unread 0 and unread 2 both save as read.
        // fromPush is 1, so a later pull will not refresh this row.
        SaveMessageEntity entity = new SaveMessageEntity();
        entity.setRefrenceId(result.getReferenceId());
        entity.setAppKey(result.getPluginCode());
        entity.setContent(result.getTitle());
        entity.setTitle(result.getPluginName());
        entity.setMessageId(result.getMessageId());
        entity.setDate(result.getCreateDate());
        entity.setRead(!(result.getUnread() == 1));
        entity.setExtras(result.getExtraJson());//将扩展字段存入数据库
        entity.setFromPush(1);
        entity.setActionCode(result.getActionCode());
        entity.setSummary(result.getSummary());
        entity.setSourceName(result.getSourceName());
        entity.setSourceImgUuid(result.getSourceImgUuid());
        return entity;
    }


    /**
     * 更新消息接收设备状态
     */
    private void updateUnMessageDeviceReceiveState(){
        // Nothing is sent when the table is empty. The rows are not deleted here; only a
        // successful report removes them.
        List<MessageReciverState> messageReciverStates = YxDbUtils.getYxEducationDbHelper().findALL(new MessageReciverState());
        List<Long> messageIds = new ArrayList<>();
        for (MessageReciverState state:messageReciverStates
                ) {
            messageIds.add(state.getMessageId());
        }
        if(messageIds.size() > 0){
            updateMessageDeviceReceiveStateAccount(messageIds, 0);
        }

    }

    /**
     * 提取messageId
     * @param messageFromNetWorkResultList
     * @return
     */
    private List<String> getMessageIdList(List<MessageFromNetWorkResult> messageFromNetWorkResultList){
        List<String> messageIdList = new ArrayList<>();
        // Results whose id is empty are dropped, so a page with only such results skips the
        // database step entirely.
        for (int i = 0; i < messageFromNetWorkResultList.size(); i++){
            String messageId = messageFromNetWorkResultList.get(i).getMessageId();
            if(StringUtils.isEmpty(messageId)){
                continue;
            }
            messageIdList.add(messageId);
        }
        return messageIdList;
    }

    /**
     * 检查消息是否存在
     * @param messageIdList 需要上报接收状态的消息ID
     * @param pushMessagesList 本地消息
     * @param messageFromNetWorkResult 消息体
     * @return
     * 存在返回本地消息，不存在返回null
     */
    private PushMessage isExistPushMessage(List<String> messageIdList, List<PushMessage> pushMessagesList, MessageFromNetWorkResult messageFromNetWorkResult){
        // The first local row whose Data1 equals the result's id wins. Rows with an empty Data1
        // are deleted from the database as they are met during the scan.
        for (PushMessage pushMessage:pushMessagesList
                ) {
            if(StringUtils.isEmpty(pushMessage.getData1())){
                YxDbUtils.getYxEducationDbHelper().delete(pushMessage);//删除本地错误数据
                continue;
            }
            if(pushMessage.getData1().equals(messageFromNetWorkResult.getMessageId())){
                // Queues the id for reporting as a side effect, because the caller only queues ids
                // for newly inserted messages.
                if(messageFromNetWorkResult.getDeviceReceived() == 0){
                    messageIdList.add(messageFromNetWorkResult.getMessageId());
                }
                return pushMessage;
            }
        }
        return null;
    }

    /**
     * 上报消息接收设备状态
     * @param messageIds
     */
    private void updateMessageDeviceReceiveStateAccount(final List<Long> messageIds, final int count){
        RequestHttp.updateMessageDeviceReceiveStateAccount(messageIds).compose(RxUtils.io2main()).subscribe(new RequestCallback<YxResponse<List<Object>>>(this) {
            @Override
            public void onSuccess(YxResponse<List<Object>> listYxResponse) {
                // Removes the saved retry row for each reported id, which ends its pending state.
                // Only the first matching row is deleted, and ids without a row are ignored.
                for (Long messageId:messageIds
                        ) {
                    QueryBuilder<MessageReciverState> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new MessageReciverState());
                    if(queryBuilder != null){
                        queryBuilder.where(MessageReciverStateDao.Properties.MessageId.eq(messageId));
                        List<MessageReciverState> messageReciverStates = queryBuilder.list();
                        if(messageReciverStates.size() > 0){
                            YxDbUtils.getYxEducationDbHelper().delete(messageReciverStates.get(0));
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                Timber.tag(TAG).d("updateMessageDeviceReceive is error:%s", e.getMessage());
                // For example, the first call uses count 0. Failures at count 0, 1 and 2 retry at
                // once with count + 1, and a failure at count 3 stores the ids instead.
                if(count >= GET_FROM_NET_COUNT){
                    //上报失败，未读消息状态直接保存本地进行下次上报
                    for (Long messageId:messageIds
                            ) {
                        QueryBuilder<MessageReciverState> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new MessageReciverState());
                        if(queryBuilder != null){
                            queryBuilder.where(MessageReciverStateDao.Properties.MessageId.eq(messageId));
                            List<MessageReciverState> messageReciverStates = queryBuilder.list();
                            // Checking first keeps at most one row per id when the same ids fail
                            // again later.
                            if(messageReciverStates.size() <= 0){//为零表示没有保存数据库，保存一下
                                MessageReciverState messageReciverState = new MessageReciverState();
                                messageReciverState.setMessageId(messageId);
                                YxDbUtils.getYxEducationDbHelper().insert(messageReciverState);
                            }
                        }
                    }
                }else {
                    updateMessageDeviceReceiveStateAccount(messageIds, count + 1);
                }
            }

            @Override
            public void onCompletes() {

            }
        });
    }


}
