package com.garlerel.yxsmarteducationlibrary.settingservice;

import android.app.Activity;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseprojectframelibrary.entity.CheckUpdateParams;
import com.garlerel.baseprojectframelibrary.entity.LogoutParams;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.setting.extrainterface.SettingActInterface;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * 设置页面的应用实现, named in SettingInterfaceParams.settingActInterface.
 */
public class SettingActService extends BaseActService implements SettingActInterface {

    @Override
    public void actDestroy(Activity activity) {
        // Nothing of the app is tied to the settings screen's end.
    }

    /**
     * The app's versionName, or "" if the package cannot be read.
     */
    @Override
    public String getVersionName() {
        return CommonUtils.getVersionName(YxOaApplication.context);
    }

    /**
     * Logout of this device's push token for the current session.
     */
    @Override
    public LogoutParams getLogoutParams() {
        LogoutParams params = new LogoutParams();
        params.url = RequestConfig.buildUrl(RequestConfig.LOGOUT);
        params.deviceId = YxPushManager.getInstance().getDeviceToken(YxOaApplication.context);
        params.sessiongUUUid = SharePreferencesManagers.INSTANCE.getSessionUuid();
        return params;
    }

    @Override
    public void logoutSet() {
        CommonUtils.logoutSet();
    }

    @Override
    public CheckUpdateParams getCheckUpdate() {
        return CommonUtils.getCheckUpdateParams();
    }
}
