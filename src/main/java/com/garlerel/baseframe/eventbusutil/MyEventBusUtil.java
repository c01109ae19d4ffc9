package com.garlerel.baseframe.eventbusutil;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: every event is a MyEvent carrying a Bundle whose "key_event" names it.
 */
public class MyEventBusUtil {

    private MyEventBusUtil() {
    }

    /**
     * Registers once; a second call for a subscriber already registered does nothing. The object
     * must have a method annotated with @Subscribe.
     */
    public static void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(MyEvent event) {
        EventBus.getDefault().post(event);
    }

    public static class MyEvent {
        private final Bundle bundle;

        public MyEvent(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
