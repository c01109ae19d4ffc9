package com.garlerel.yxsmarteducationlibrary.settingservice;

import android.app.Activity;

import com.garlerel.setting.extrainterface.AboutActInterface;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * 关于页面的应用实现, named in SettingInterfaceParams.aboutActInterface.
 */
public class AboutActService extends BaseActService implements AboutActInterface {

    /**
     * Opens the dialer with the hotline number filled in.
     */
    @Override
    public void dialTel(Activity activity, String phone) {
        CommonUtils.intentToDial(activity, phone);
    }
}
