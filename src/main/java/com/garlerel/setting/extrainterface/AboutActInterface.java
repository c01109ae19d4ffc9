package com.garlerel.setting.extrainterface;

import android.app.Activity;

/**
 * The app side of AboutkActivity.
 */
public interface AboutActInterface extends BaseActInterface {

    void dialTel(Activity activity, String phone);
}
