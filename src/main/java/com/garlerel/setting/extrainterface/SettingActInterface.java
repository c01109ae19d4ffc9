package com.garlerel.setting.extrainterface;

import android.app.Activity;

import com.garlerel.baseprojectframelibrary.entity.CheckUpdateParams;
import com.garlerel.baseprojectframelibrary.entity.LogoutParams;

/**
 * The app side of SettingActivity.
 */
public interface SettingActInterface extends BaseActInterface {

    void actDestroy(Activity activity);

    String getVersionName();

    LogoutParams getLogoutParams();

    /**
     * Clears the local login after logout.
     */
    void logoutSet();

    CheckUpdateParams getCheckUpdate();
}
