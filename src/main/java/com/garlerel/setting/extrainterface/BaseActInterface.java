package com.garlerel.setting.extrainterface;

import android.app.Activity;

/**
 * Hooks a setting screen calls into the app that opened it.
 */
public interface BaseActInterface {

    void actOncreate(Activity activity);

    void actResume(Activity activity);

    void actPause(Activity activity);

    /**
     * The user confirmed the account-exception dialog (the session is no longer valid).
     */
    void accountException();
}
