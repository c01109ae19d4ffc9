package com.garlerel.yxsmarteducationlibrary.settingservice;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.setting.extrainterface.BaseActInterface;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * What this app does around a setting screen, as BaseActYx does for its own screens: starts push
 * handling on create, reports the page to analytics on resume and pause, and logs out when the
 * account is no longer valid.
 */
public class BaseActService implements BaseActInterface {

    @Override
    public void actOncreate(Activity activity) {
        YxPushManager.getInstance().onAppStart();
    }

    @Override
    public void actResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void actPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void accountException() {
        CommonUtils.logoutSet();
    }
}
