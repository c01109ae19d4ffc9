/*
 * Passes location fixes and Wi-Fi scan results to a WebView page through JavaScript-interface
 * methods, using a token handoff. Each result is stored in the inherited pool under a random UUID
 * token, then a JavaScript function is called with only that token, and the page calls
 * getData(token) to fetch the JSON. startLocation registers the listener and asks a ParentActivity
 * host for location, while the location service itself is started from onEvent when the permission
 * event reports success. init must run before the location, dialog and Wi-Fi paths, since they all
 * read config; onFinish unregisters the listener.
 */
package com.garlerel.h5frame.attendance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.NetWorkUtils;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.ParentActivity;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class AttendanceManager extends DataPool<ResultDataDto> implements NativeService {

    private static final String TAG = AttendanceManager.class.getSimpleName();
    /**
     * Counts location callbacks. It is reset when it reaches 3 and on success.
     */
    int locCount = 0;
    /**
     * Created in init and handed to the framework through getActivityResultHandler; null until
     * init runs.
     */
    AttendanceResultHandler attendanceResultHandler = null;
    /**
     * Set only by init; every location, dialog and Wi-Fi path dereferences it, so calls made
     * before init throw.
     */
    Config config = null;

    /**
     * 百度定位
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stays true only when this callback yields a usable fix; a false value lets the
            // three-callback check below report failure to the page.
            boolean flag = true;
            locCount++;
            if (null != location) {

                // Server, network and criteria error types are failures; only offline, GPS and
                // network-location types produce a result, and any other type falls to the final
                // else.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Timber.tag(TAG).d("服务端网络定位失败, 请重试");
                    flag = false;
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Timber.tag(TAG).d("网络不同导致定位失败，请检查网络是否通畅");
                    flag = false;
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Timber.tag(TAG).d("无法定位，请重试");
                    flag = false;
                } else {
                    if (location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        final LocDto targetLocDto = new LocDto();
                        targetLocDto.setLatitude(String.valueOf(location.getLatitude()));
                        targetLocDto.setLongitude(String.valueOf(location.getLongitude()));
                        // Keeps the POI with the lowest rank, the earliest one winning ties: ranks
                        // 3, 1, 1 select the second POI, whose name becomes the reported location.
                        Poi p = null;
                        if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                            for (int i = 0; i < location.getPoiList().size(); i++) {
                                Poi poi = location.getPoiList().get(i);
                                Timber.tag(TAG).d("loc poi>>>>>>>>>>>" + poi.getName() + ":" + poi.getRank());
                                if (null == p) {
                                    p = poi;
                                } else {
                                    if (poi.getRank() < p.getRank()) {
                                        p = poi;
                                    }
                                }
                            }
                        }

                        // With no POIs the full address string is used instead of a place name.
                        if (null == p) {
                            targetLocDto.setLocation(location.getAddrStr());
                        } else {
                            targetLocDto.setLocation(p.getName());
                        }

                        Timber.tag(TAG).d(targetLocDto.toString());
                        // Resetting here keeps the three-callback check below from firing for this
                        // callback, and a later request starts counting from zero.
                        locCount = 0;
                        // locResult drives the WebView, so it is posted to the UI thread; the
                        // service is stopped after reporting so this request delivers a single
                        // result.
                        config.getCtx().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                locResult(targetLocDto);
                                YxOaApplication.locationService.stop();
                            }
                        });
                    } else {
                        flag = false;
                    }

                }

            } else {
                flag = false;
            }

            // locCount only resets on success, so three failed callbacks in a row trip this:
            // counts 1, 2, 3, then the service stops, the count resets and locResult(null) sends
            // the page its fail callback.
            if (locCount >= 3) {
                locCount = 0;
                YxOaApplication.locationService.stop();
                if (!flag) {
                    config.getCtx().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            locResult(null);

                        }
                    });
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    };

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    public void startLocation() {
        // 注册监听
        YxOaApplication.locationService.registerListener(mListener);
        YxOaApplication.locationService.setLocationOption(YxOaApplication.locationService.getOption());
        // Hosts that are not a ParentActivity get no location request here.
        if (config.getCtx() instanceof ParentActivity) {
            ((ParentActivity) config.getCtx()).getLoc();
        }

    }

    /**
     * Returns the pooled result for the token as JSON, or an empty string when popData finds
     * nothing for it.
     */
    @JavascriptInterface
    public String getData(String token) {
        Timber.tag(TAG).e("getData:token:" + token);
        ResultDataDto rd = popData(token);
        if (rd == null)
            return "";
        Timber.tag(TAG).e("getData: " + JSON.toJSONString(rd));
        return JSON.toJSONString(rd);
    }

    @JavascriptInterface
    public void locationFailCallback() {
        // JavaScript-interface calls arrive off the UI thread, so the dialog is built and shown
        // inside runOnUiThread; the positive button opens the system location settings.
        config.getCtx().runOnUiThread(() -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(config.getCtx());
        builder.setTitle("提示").setMessage("系统检测到未开启GPS定位服务,可能导致某些功能无法使用").setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            config.getCtx().startActivity(intent);
        });
        builder.show();
        });
    }

    /**
     * 启动系统的定位配置界面
     */
    @JavascriptInterface
    public void startLocationSetting() {
        // Unlike locationFailCallback, this starts the settings screen directly on the calling
        // thread.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.config.getCtx().startActivity(intent);
    }

    @Override
    public String getName() {
        return "baiduManager";
    }

    @Override
    public void init(Config config) {
        this.config = config;
        this.attendanceResultHandler = new AttendanceResultHandler(config, this);
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        // Always a one-element list; the element is null if init has not run.
        return Arrays.asList(attendanceResultHandler);
    }

    @Override
    public void onEvent(String name, String msg) {
        try {
            // Only the location-permission event is handled; success requires the exact string,
            // and anything else, null included, reports a failed location to the page.
            if (name.equals("event_get_location_permission")) {
                if (msg != null && msg.length() > 0 && msg.equals("permission_sucess")) {
                    YxOaApplication.locationService.start();
                } else {
                    locResult(null);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFinish(Config config) {
        // Unregistering keeps the location service from calling back into this instance after the
        // page is finished.
        YxOaApplication.locationService.unregisterListener(mListener);
    }

    class MyWifiInfo {
        String BSSID;
        String SSID;

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String bSSID) {
            BSSID = bSSID;
        }

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String sSID) {
            SSID = sSID;
        }

    }

    /**
     * 返回wifi列表
     */
    private void getWifiListResult() {
        final String token = UUID.randomUUID().toString();
        ResultDataDto dto = new ResultDataDto();
        dto.setToken(token);
        List<HashMap<String, Object>> ll = new ArrayList<HashMap<String, Object>>(1);
        WifiManager wifiManager;
        // Scan results are read only when the device is connected over Wi-Fi; otherwise an empty
        // list is still pooled and the page is still called with its token.
        if (NetWorkUtils.isWifi(config.getCtx()) && NetWorkUtils.isConnected(config.getCtx())) {
            wifiManager = (WifiManager) config.getCtx().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            List<ScanResult> lwc = wifiManager.getScanResults();
            if (lwc != null) {
                for (ScanResult result : lwc) {
                    HashMap<String, Object> hm = new HashMap<String, Object>(3);
                    hm.put("SSID", result.SSID);
                    hm.put("BSSID", result.BSSID);
                    ll.add(hm);
                }
            }
        }

        dto.setData(ll);
        addToPool(dto);

        // The JavaScript call is skipped when there is no WebView or the activity is finishing,
        // leaving the pooled entry unread.
        config.getCtx().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (config.getWebView() != null && !config.getCtx().isFinishing()) {
                    try {
                        config.getWebView().loadUrl("javascript:_android_on_wifiList_result(\"" + token + "\");");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public static String macAddress() throws SocketException {
        String strMacAddr = null;
        Enumeration<?> enumeration = NetworkInterface.getNetworkInterfaces();
        while (enumeration.hasMoreElements()) {
            NetworkInterface networkInterface = (NetworkInterface) enumeration.nextElement();
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String mac = buf.toString();
            if (networkInterface.getName().equals("wlan0")) {
                strMacAddr = mac;
            }
        }
        return strMacAddr;
    }

    /**
     * 返回实时定位成功和失败的结果
     * @param locationDto 定位结果
     */
    private void locResult(LocDto locationDto) {
        // A null fix yields an empty data list, which sends the page to the fail function; a fix
        // yields one map with longitude, latitude and userLocation, all as strings.
        final String token = UUID.randomUUID().toString();
        List<HashMap<String, Object>> ll = new ArrayList<HashMap<String, Object>>(1);
        if (locationDto != null) {
            HashMap<String, Object> hm = new HashMap<String, Object>(3);
            hm.put("longitude", locationDto.getLongitude());
            hm.put("latitude", locationDto.getLatitude());
            hm.put("userLocation", locationDto.getLocation());
            ll.add(hm);
        }

        ResultDataDto dto = new ResultDataDto();
        dto.setToken(token);
        dto.setData(ll);
        addToPool(dto);
        if (config.getWebView() != null && !config.getCtx().isFinishing()) {
            try {
                if (ll.size() > 0) {
                    config.getWebView().loadUrl("javascript:_android_on_location_result(\"" + token + "\");");
                } else {
                    config.getWebView().loadUrl("javascript:_android_on_location_fail(\"" + token + "\");");
                }
            } catch (Exception ex) {
                // If the success call throws, the page gets the fail function with the same token
                // even though the pooled data holds the fix.
                ex.printStackTrace();
                config.getWebView().loadUrl("javascript:_android_on_location_fail(\"" + token + "\");");
            }
        }
    }

    /**
     * 定位结果
     */
    public class LocDto {

        private String longitude;
        private String latitude;
        private String location;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        @Override
        public String toString() {
            return "LocDto{" + "longitude='" + longitude + '\'' + ", latitude='" + latitude + '\'' + ", location='" + location + '\'' + '}';
        }
    }

}
