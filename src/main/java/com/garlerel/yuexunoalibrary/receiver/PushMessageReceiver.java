/*
 * Passes the "pushMessage" string extra of each broadcast to a new NewPushMessageHandler built on
 * the receiver's context; a missing extra is passed on as null.
 */
package com.garlerel.yuexunoalibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessageHandler;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String PARAM_PUSH_MESSAGE = "pushMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(PARAM_PUSH_MESSAGE);
        new NewPushMessageHandler(context).handdlerMessage(message);

    }
}
