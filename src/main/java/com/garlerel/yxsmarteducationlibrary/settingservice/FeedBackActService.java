package com.garlerel.yxsmarteducationlibrary.settingservice;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.entity.FeedBackParams;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.setting.extrainterface.FeedBackInterface;

/**
 * 意见反馈页面的应用实现, named in SettingInterfaceParams.feedBackActInterface.
 */
public class FeedBackActService extends BaseActService implements FeedBackInterface {

    /**
     * Feedback goes to createFeedback under the current session; the screen fills phone and
     * content.
     */
    @Override
    public FeedBackParams getFeedBackParams() {
        FeedBackParams params = new FeedBackParams();
        params.url = RequestConfig.buildUrl(RequestConfig.CREATE_FEEDBACK);
        params.sessiongUUUid = SharePreferencesManagers.INSTANCE.getSessionUuid();
        return params;
    }
}
