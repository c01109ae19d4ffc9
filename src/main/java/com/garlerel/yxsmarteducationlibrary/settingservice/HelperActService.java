package com.garlerel.yxsmarteducationlibrary.settingservice;

import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.setting.extrainterface.HelperActInterface;

/**
 * 帮助页面的应用实现, named in SettingInterfaceParams.helperActInterface.
 */
public class HelperActService extends BaseActService implements HelperActInterface {

    /**
     * The family help page on the current server.
     */
    @Override
    public String getUrl() {
        return RequestConfig.buildHelperUrl();
    }
}
