package com.garlerel.yxsmarteducationlibrary.main.message.messagemanager;

import android.content.Context;
import android.content.Intent;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.DateUtil;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.yxsmarteducationlibrary.db.dao.ModuleMessageModelDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.PushMessageDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.ModuleMessageModel;
import com.garlerel.yxsmarteducationlibrary.db.entity.PushMessage;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageEntity;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.SaveMessageEntity;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.utils.NotificationUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

/**
 * 描述:消息处理的基础类
 */
public abstract class MessageHandler {

    private static final String TAG = "MessageHandler";
    Context applicationContext;
    static final int REQUEST_COUNT = 3;

    public MessageHandler(Context context) {
        applicationContext = context;
    }

    /**
     * 发送拉取消息命令
     */
    public void sendUnreadMessage() {
        YxPushManager.getInstance().sendClientUnReceiver(applicationContext);
    }


    /**
     * 解析其他命令数据
     *
     * @param othersMessage
     */
    public void handdlerMessage(String othersMessage) {
    }


    /**
     * Stores one incoming message and updates its module's unread counter. Returns null when a
     * query builder is unavailable, when a row with the same message id already exists in Data1,
     * or when no student id is set. The method is synchronized on this handler, so the duplicate
     * check and the insert do not interleave between calls on the same instance.
     */
    public synchronized PushMessage savePushMessage(Context context, SaveMessageEntity entity) {
        PushMessage pushMessage;
        ModuleMessageModel moduleMessageModel;

        QueryBuilder<PushMessage> queryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new PushMessage());
        if (queryBuilder == null) {
            Timber.tag(TAG).d("push-message queryBuilder is null");
            return null;
        }
        // The duplicate check runs before any module update, so a repeated message never bumps the
        // unread count.
        List<PushMessage> lst = queryBuilder.where(PushMessageDao.Properties.Data1.eq(entity.getMessageId())).list();
        if (lst.size() > 0) {
            Timber.tag(TAG).d("push-message message is exist");
            return null;
        }

        Timber.tag(TAG).d("pushMessage is un db");

        QueryBuilder<ModuleMessageModel> queryBuilderModel = YxDbUtils.getYxEducationDbHelper().queryBuilder(new ModuleMessageModel());
        if (queryBuilderModel == null) {
            Timber.tag(TAG).d("modelQueryBuilder is null");
            return null;
        }

        // The student id serves as the account id of both the module row and the message row. Null
        // or non-positive ids stop the save.
        Long studentId = SharePreferencesManagers.INSTANCE.getStudentId();
        if (studentId == null || studentId <= 0) {
            return null;
        }
        // Only the first module row with this app key is used.
        List<ModuleMessageModel> moduleMessageModelList = queryBuilderModel.where(ModuleMessageModelDao.Properties.ModuleName.eq(entity.getAppKey())).list();
        if (moduleMessageModelList.isEmpty()) {
            moduleMessageModel = null;
        } else {
            moduleMessageModel = moduleMessageModelList.get(0);
        }

        long modelId;
        if (moduleMessageModel == null) {
            moduleMessageModel = new ModuleMessageModel();
            moduleMessageModel.setCloudId(SharePreferencesManagers.INSTANCE.getCloudId());
            moduleMessageModel.setAccountId(Long.valueOf(studentId));
            moduleMessageModel.setModuleName(entity.getAppKey());
            // A new module row starts at 1 unread, or 0 when the message arrives already read.
            if (entity.isRead()) {
                moduleMessageModel.setUnreadCount(0);
            } else {
                moduleMessageModel.setUnreadCount(1);
            }
            moduleMessageModel.setUpdateDatetime(DateUtil.strToDate(entity.getDate(), DateUtil.PATTERN_2));
            modelId = YxDbUtils.getYxEducationDbHelper().insert(moduleMessageModel);
        } else {
            // An existing row is incremented only for unread messages. Its update time always
            // moves to the message date.
            if (!entity.isRead()) {
                moduleMessageModel.setUnreadCount(moduleMessageModel.getUnreadCount() + 1);
            }
            moduleMessageModel.setUpdateDatetime(DateUtil.strToDate(entity.getDate(), DateUtil.PATTERN_2));
            YxDbUtils.getYxEducationDbHelper().update(moduleMessageModel);
            modelId = moduleMessageModel.getId();
        }

        pushMessage = new PushMessage();
        pushMessage.setAccountId(Long.valueOf(studentId));
        pushMessage.setCloudId(SharePreferencesManagers.INSTANCE.getCloudId());
        pushMessage.setContent(entity.getContent());
        pushMessage.setContentType("yx:txt");
        if (entity.isRead()) {
            pushMessage.setIsRead(1);
        } else {
            pushMessage.setIsRead(0);
        }
        // A non-numeric reference id leaves messageId unset. The raw string is still stored as the
        // target below.
        try {
            pushMessage.setMessageId(Long.valueOf(entity.getRefrenceId()));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        pushMessage.setModuleName(entity.getAppKey());
        pushMessage.setModuleMessageModelId(Long.valueOf(modelId));
        // Data1 holds the entity's message id and serves as the duplicate key checked at the top.
        pushMessage.setData1(entity.getMessageId());
        pushMessage.setData2(entity.getExtras());
        pushMessage.setTarget(entity.getRefrenceId());
        pushMessage.setTitle(entity.getTitle());
        pushMessage.setUpdateDatetime(moduleMessageModel.getUpdateDatetime());
        pushMessage.setFromPush(entity.getFromPush());
        pushMessage.setActionCode(entity.getActionCode());
        pushMessage.setSummary(entity.getSummary());
        pushMessage.setSourceName(entity.getSourceName());
        pushMessage.setSourceImgUuid(entity.getSourceImgUuid());
        long toId = YxDbUtils.getYxEducationDbHelper().insert(pushMessage);
        Timber.tag(TAG).d("push-message: insert message id :" + toId);

        // Insert returns the new row id. It is set here because showNotification unboxes getId().
        pushMessage.setId(toId);
        return pushMessage;
    }

    /**
     * 更新接收到的离线消息或未读消息
     */
    public void updateReciver() {
    }


    /**
     * Acts only when the module's bundle is deployed. The notification is skipped while the user
     * is viewing that module, but the broadcast is still sent. Returns true whenever the bundle is
     * deployed, shown or not.
     */
    synchronized boolean notifyMessage(Context context, PushMessage pushMessage, MessageEntity messageEntity) {
        boolean result = false;

        //插件存在
        if (new BundleManager(context).isDeploy(pushMessage.getModuleName())) {

            // Unboxes the module model id, which savePushMessage always sets.
            if (YxOaApplication.curMessageType != pushMessage.getModuleMessageModelId().longValue()) {
                showNotification(context, messageEntity, pushMessage);
            }

            Intent intent = new Intent("com.garlerel.push.notifyNewMessageReceiver");
            intent.putExtra("pushMessage", pushMessage);
            context.sendBroadcast(intent);
            result = true;

        }

        return result;
    }

    /**
     * With any activity alive, the notification opens the module's H5 page directly. Otherwise it
     * routes through LoginActivity, passing the target as "url".
     */
    static void showNotification(Context context, MessageEntity message, PushMessage pushMessage){

        String url = "";
        if(null != pushMessage.getTarget() && pushMessage.getTarget().length() > 0)
            url = pushMessage.getTarget();

        Intent newIntent = null;

        if (YxOaApplication.getInstance().getActivities().size() > 0) {
            newIntent = CommonUtils.getH5Activity(context, pushMessage.getModuleName(),
                    CommonUtils.moduleMessageUrl(pushMessage.getModuleName()) + pushMessage.getTarget());
            newIntent.putExtra("home_tag", true);
            newIntent.putExtra("actionType", 2);
        } else{
            newIntent = new Intent(context, LoginActivity.class);
            newIntent.putExtra("url", url);
        }
        // Required because the intent is started from a context that is not an activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("pushMessage", true);
        newIntent.putExtra("package", pushMessage.getModuleName());
        newIntent.putExtra("message_id", pushMessage.getId().longValue());

        NotificationUtil.showNotification(context, context.getString(R.string.app_name), message.getText(), newIntent);
    }
}
