/*
 * Reacts to connectivity broadcasts only while a user is logged in. It posts
 * "event_net_work_state" events with networkEnable and tells an attached WebView the network type
 * through the JavaScript function _android_network_change. On Wi-Fi it also asks an attached
 * WifiClockIn listener to clock in with the access point's BSSID. setWeb must be called on the
 * same receiver instance for the WebView and clock-in steps to run; otherwise only the event-bus
 * posts happen, and any exception is caught and printed.
 */
package com.garlerel.yuexunoalibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.NetWorkUtils;
import com.garlerel.h5frame.WifiClockIn;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import timber.log.Timber;

/**
 * 功能：网络变化的广播接收器
 */
public class YxNetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = YxNetWorkChangeReceiver.class.getSimpleName();

    private WebView webView;

    private WifiClockIn listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // When nobody is logged in, no event is posted and the WebView is not notified.
            if (!CommonUtils.isLogin())return;
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "event_net_work_state");
            bundle.putBoolean("networkEnable", NetWorkUtils.isConnected(context));
            // This first post carries the event key and the current "networkEnable". The same Bundle
            // then gets "networkEnable" set again and is posted again below, so each change produces two posts.
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
            //打卡
            if (NetWorkUtils.isWifi(context) && NetWorkUtils.isConnected(context)) {
                Timber.tag(TAG).e("YxNetWorkChangeReceiver:wifi 连接");
                // 1代表wifi 2代表移动网络 3代表没网络
                if (webView != null) {
                    webView.loadUrl("javascript:_android_network_change(1)");
                    if (listener != null) {
                        // Clock-in runs only on Wi-Fi and only when both webView and listener are
                        // set, because it is nested inside the webView check.
                        WifiInfo info = NetWorkUtils.getWifiInfo(context);
                        listener.clockin(info.getBSSID());
                    }
                }
                bundle.putBoolean("networkEnable", true);
            } else if (!NetWorkUtils.isWifi(context) && NetWorkUtils.isConnected(context)) {
                Timber.tag(TAG).e("YxNetWorkChangeReceiver:mobile 连接");
                if (webView != null) {
                    webView.loadUrl("javascript:_android_network_change(2)");
                }
                // Wi-Fi and mobile both set networkEnable to true; only the no-connection branch
                // sets false.
                bundle.putBoolean("networkEnable", true);
            } else {
                Timber.tag(TAG).e("YxNetWorkChangeReceiver:不连接");
                if (webView != null) {
                    webView.loadUrl("javascript:_android_network_change(3)");
                }
                Timber.tag(TAG).e("YxNetWorkChangeReceiver:不连接");
                bundle.putBoolean("networkEnable", false);
            }
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both references are kept until replaced; passing null disables the WebView calls or
     * clock-in.
     */
    public void setWeb(WebView webView, WifiClockIn listener) {
        this.webView = webView;
        this.listener = listener;
    }
}
