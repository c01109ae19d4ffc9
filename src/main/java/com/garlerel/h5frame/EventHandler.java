package com.garlerel.h5frame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands the events of HandlerCenter ("event" and "data" in the message's Bundle) to its activity
 * on the main thread. The activity is held weakly, since HandlerCenter keeps registered handlers
 * in a static set.
 */
public class EventHandler extends Handler {

    private final WeakReference<ParentActivity> activityRef;

    public EventHandler(ParentActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ParentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Bundle bundle = msg.getData();
        String event = bundle.getString("event");
        if (event == null) {
            return;
        }
        activity.onEvent(event, bundle.getString("data"));
    }
}
