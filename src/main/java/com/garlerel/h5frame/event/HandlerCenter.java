/*
 * Broadcasts string-named events to Android Handlers. Components register a Handler with reg, and
 * createEvent packs an event name and a data string into a Message Bundle under the keys "event"
 * and "data". It then queues that Message on every registered Handler, or on one Handler passed
 * in. The registry is one static set shared across the process, so a Handler keeps receiving
 * events until unReg removes it. The string constants are the event names callers pass as the
 * first argument.
 */
package com.garlerel.h5frame.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

public class HandlerCenter {

    /**
     * Static registry shared by all callers. Because it is a set, registering the same Handler
     * twice still gives one delivery per event. Handlers stay referenced here until unReg, so an
     * owner must unregister when done with one.
     */
    private static HashSet<Handler> handlers = new HashSet<>();

    public static final String EVENT_URL_DOWNLOAD_PROGRESS = "EVENT_URL_DOWNLOAD_PROGRESS";
    public static final String CLOSE_TITLE_TEXT = "close_title_text";
    public static final String EVENT_APP_DOWNLOAD_PROGRESS = "event_app_download_progress";
    public static final String EVENT_APP_DOWNLOAD_START = "event_app_download_start";
    public static final String  EVENT_WEBVIEW_BACK="EVENT_WEBVIEW_BACK";
    public static final String  EVENT_SET_WEBVIEW_ZOOM="event_set_webview_zoom";
    public static final String EVENT_GET_CAMARA_PERMISSION = "event_get_camara_permission";
    public static final String EVENT_GET_STORAGE_PERMISSION = "event_get_stroage_permission";
    public static final String EVENT_GET_LOCATION_PERMISSION = "event_get_location_permission";
    public static final String EVENT_CHECk_RECORD_PERMISSION = "event_check_record_permission";
    public static final String EVENT_H5_PAUSE = "event_h5_pause";
    public static final String EVENT_DOWNLOAD_FILE_COMPLETE = "event_download_file_complete";
    public static final String EVENT_WEBVIEW_HISTORY_CLEAR = "event_webview_history_clear";
    public static final String EVENT_APPLICATION_UPDATE = "event_application_update";
    public static final String HIDE_TITLE = "hide_title";
    public static final String TITLE_TEXT = "title_text";
    public static final String EVENT_SHOW_SOCIAL_SHARE = "event_show_social_share";

    //ajax请求事件
    public static final String EVENT_AJAX_REQUEST = "event_ajax_request";
    public static final String EVENT_AJAX_REQUEST_UPLOAD_FILE_INDIVIDUALLY = "event_ajax_request_upload_file_individualky";
    public static final String EVENT_EMPLOYEE_SELECTOR = "EVENT_EMPLOYEE_SELECTOR";


    /**
     * Delivery is asynchronous: sendMessage only enqueues, so each Handler's handleMessage runs
     * later on its own Looper thread. With no registered Handlers, nothing is sent.
     */
    public static void createEvent(String what, String data) {
        for (Handler handler : handlers) {
            // A Message can be queued once, so each handler gets its own.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("event", what);

            bundle.putString("data", data);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Uses the same Bundle layout as the broadcast version but targets only the given Handler,
     * which need not be registered.
     */
    public static void createEvent(Handler handler, String what, String data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("event", what);
        bundle.putString("data", data);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Adding a Handler that is already registered changes nothing, since the set keeps one entry
     * per Handler.
     */
    public static void reg(Handler handler) {
        handlers.add(handler);
    }

    /**
     * Removing a Handler that was never added is a no-op.
     */
    public static void unReg(Handler handler) {
        handlers.remove(handler);
    }
}
