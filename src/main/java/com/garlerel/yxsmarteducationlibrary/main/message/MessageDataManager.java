package com.garlerel.yxsmarteducationlibrary.main.message;

import android.content.Context;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseprojectframelibrary.callback.NetObserver;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.dao.ModuleMessageModelDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.PushMessageDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.ModuleMessageModel;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.ConversationEntity;
import com.garlerel.yxsmarteducationlibrary.main.message.messagemanager.PullMessgeHandler;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageDataManager {
    private static final String TAG = "MessageDataManager";

    /**
     * isRead 0 means unread and 1 read, matching the values set by the methods below.
     */
    private final static int UNREAD = 0;
    private final static int GET_FROM_NET_COUNT = 3;
    private final static int PAGE_SIZE = 50;
    private final static int PAGE_INDEX = 1;

    /**
     * Builds one entry per module, newest module first. Each entry holds that module's latest
     * message for the current cloud id plus the module's stored unread count.
     */
    public static List<ConversationEntity> getLastPushMessages(Context context) {
        BundleManager manager = new BundleManager(context);

        List<ModuleMessageModel> moduleMessageModels = getAllDataOrderByUpdateTime();
        List<ConversationEntity> conversationEntities = new ArrayList<>();
        for (ModuleMessageModel model : moduleMessageModels) {
            PushMessage pushMessage = getPushMessageByMessageTypeOrderByTime(model.getId());
            // Modules with no message for the current cloud id are dropped.
            if (pushMessage != null) {
                ConversationEntity entity = new ConversationEntity();
                entity.setPushMessage(pushMessage);
                entity.setUnreadCount(model.getUnreadCount());
                // Undeployed modules are hidden, except these two names, which are always listed.
                if (manager.isDeploy(model.getModuleName()) || model.getModuleName().equals("YX_OA_MEETING_APP") || model.getModuleName().equals("YX_DISK_APP")) {
                    conversationEntities.add(entity);
                }
            }
        }
        return conversationEntities;
    }

    /**
     * 获取全部模块会话，按更新时间倒序
     *
     * @return
     */
    private static List<ModuleMessageModel> getAllDataOrderByUpdateTime() {
        QueryBuilder<ModuleMessageModel> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new ModuleMessageModel());
        // Every query here falls back to an empty result (empty list, null or 0) when no query
        // builder is available.
        if (queryBuilder == null) {
            return new ArrayList<>();
        }
        return queryBuilder.orderDesc(ModuleMessageModelDao.Properties.UpdateDatetime).list();
    }

    private static PushMessage getPushMessageByMessageTypeOrderByTime(Long moduleMessageModelId) {
        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            return null;
        }
        // Filtered by the current cloud id and sorted newest first, so element 0 is the latest
        // message.
        List<PushMessage> pushMessages = queryBuilder.where(PushMessageDao.Properties.ModuleMessageModelId.eq(moduleMessageModelId),
                PushMessageDao.Properties.CloudId.eq(SharePreferencesManagers.INSTANCE.getCloudId())).orderDesc(PushMessageDao.Properties.UpdateDatetime).list();
        if (pushMessages.size() > 0) {
            return pushMessages.get(0);
        }
        return null;
    }

    /**
     * Counts unread messages in every stored row, without a cloud-id filter, keeping only those
     * whose module is deployed.
     */
    public static int getUnreadCount(Context context) {
        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            return 0;
        }
        List<PushMessage> pushMessageList = queryBuilder.where(PushMessageDao.Properties.IsRead.eq(UNREAD)).list();
        BundleManager manager = new BundleManager(context);
        int unreadCount = 0;
        for (PushMessage pushMessage : pushMessageList) {
            if (manager.isDeploy(pushMessage.getModuleName())) {
                unreadCount++;
            }

        }
        return unreadCount;
    }

    public static List<PushMessage> getLastPushMessagesBy(long moduleMessageModelId, Date updateDate, int messageCount) {
        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            return new ArrayList<>();
        }
        // Includes messages at exactly updateDate. The limit applies after the ascending sort, so
        // the oldest ones are returned: with 10 matches and messageCount 3, the 3 earliest.
        return queryBuilder.where(PushMessageDao.Properties.ModuleMessageModelId.eq(moduleMessageModelId), PushMessageDao.Properties.UpdateDatetime.le(updateDate))
                .limit(messageCount).orderAsc(PushMessageDao.Properties.UpdateDatetime).list();
    }

    public static List<PushMessage> getHistoryPushMessagesByMessageType(long moduleMessageModelId, Date updateDate, int messageCount) {
        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            return new ArrayList<>();
        }
        // Strictly before updateDate and only rows with FromPush 1. The limit is again applied
        // after the ascending sort.
        return queryBuilder.where(PushMessageDao.Properties.ModuleMessageModelId.eq(moduleMessageModelId),
                PushMessageDao.Properties.UpdateDatetime.lt(updateDate), PushMessageDao.Properties.FromPush.eq(1))
                .limit(messageCount).orderAsc(PushMessageDao.Properties.UpdateDatetime).list();
    }

    /**
     * Marks every message of the module as read but leaves the module's stored unreadCount
     * unchanged.
     */
    public static void clearUnreadCountByModulename(long moduleMessageModelId) {
        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            return;
        }
        List<PushMessage> updateList = queryBuilder.where(PushMessageDao.Properties.ModuleMessageModelId.eq(moduleMessageModelId)).list();
        for (PushMessage message : updateList) {
            message.setIsRead(1);
        }
        YxDbUtils.getYxEducationDbHelper().updateAll(updateList);
    }

    /**
     * 更新未读模块数
     *
     * @param pushMessage
     */
    public static ModuleMessageModel deleteUnreadAndModuleUnreadCount(PushMessage pushMessage) {
        if (pushMessage.getIsRead() == 0) {
            pushMessage.setIsRead(1);
            YxDbUtils.getYxEducationDbHelper().update(pushMessage);
            return deleteMoudleUnreadCount(pushMessage);
        }
        // An already-read message leaves counts unchanged; the current module row, or null if none
        // exists, is returned.
        return YxDbUtils.getYxEducationDbHelper().findById(new ModuleMessageModel(), pushMessage.getModuleMessageModelId());
    }

    /**
     * 删除模块未读数
     *
     * @param pushMessage
     */
    public static ModuleMessageModel deleteMoudleUnreadCount(PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        ModuleMessageModel moduleMessageModel = YxDbUtils.getYxEducationDbHelper().findById(new ModuleMessageModel(), pushMessage.getModuleMessageModelId());
        if (moduleMessageModel == null) {
            return null;
        }
        // The count never goes below 0; a stored negative value is reset to 0.
        if (moduleMessageModel.getUnreadCount() > 0) {
            moduleMessageModel.setUnreadCount(moduleMessageModel.getUnreadCount() - 1);
        } else {
            moduleMessageModel.setUnreadCount(0);
        }

        // The result is written back immediately and the updated row returned. It is null when the
        // message or its module row is missing.
        YxDbUtils.getYxEducationDbHelper().update(moduleMessageModel);
        return moduleMessageModel;
    }

    /**
     * 清空模块未读数
     *
     * @param pushMessage
     */
    public static ModuleMessageModel clearMoudleUnreadCount(PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        ModuleMessageModel moduleMessageModel = YxDbUtils.getYxEducationDbHelper().findById(new ModuleMessageModel(), pushMessage.getModuleMessageModelId());
        if (moduleMessageModel == null) {
            return null;
        }
        moduleMessageModel.setUnreadCount(0);
        YxDbUtils.getYxEducationDbHelper().update(moduleMessageModel);
        return moduleMessageModel;
    }

    /**
     * 从服务器拉消息
     */
    public static void getMessageFromNet() {
        // Creates a new handler on every call.
        PullMessgeHandler mPullMessgeHandler = new PullMessgeHandler(YxOaApplication.getInstance());
        mPullMessgeHandler.handdlerMessage("");
    }

    /**
     * 删除云端未读
     *
     * @param messageIds
     */
    public static void deleteUnreadToWeb(String messageIds) {
        // Fire-and-forget: the response and any error are ignored, so the local read state is not
        // rolled back on failure.
        RequestHttp.updatePushMessageAccount(messageIds)
                .compose(RxUtils.<YxResponse<List<Object>>>io2main())
                .subscribe(new NetObserver<YxResponse<List<Object>>>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onErrors(@NotNull Throwable e) {

                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> listYxResponse) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }
}
