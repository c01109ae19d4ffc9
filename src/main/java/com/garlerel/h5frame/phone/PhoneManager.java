/*
 * Gives the page a phone dialer and the app's version info. getVersion answers asynchronously
 * through a token: it builds a one-item result, stores it in the inherited DataPool with
 * addToPool, and calls the script function _android_on_version_result with a fresh UUID. The
 * script then passes that token to getData, which takes the entry back with popData and returns it
 * as fastjson JSON. init must run before either call, because both read the stored Config.
 */
package com.garlerel.h5frame.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.garlerel.application.AppConfig;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PhoneManager extends DataPool<ResultDataDto> implements NativeService {
    Config config = null;

    @JavascriptInterface
    public void makePhoneCall(String no) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // NEW_TASK lets the start work from any context.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + no));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        config.getCtx().startActivity(intent);
    }

    @JavascriptInterface
    public void getVersion() {

        List<HashMap<String, Object>> result = new ArrayList<>(1);
        // The random token ties this result to the script callback below.
        String token = UUID.randomUUID().toString();
        HashMap<String, Object> mData = new HashMap<>(3);
        mData.put("SDK_INT", Build.VERSION.SDK_INT);
        mData.put("VERSION_NAME", AppConfig.APP_VERSION);
        mData.put("VERSION_CODE", AppConfig.APP_VERSION_CODE);
        result.add(mData);
        ResultDataDto resultDataDto = new ResultDataDto();
        resultDataDto.setToken(token);

        resultDataDto.setData(result);
        addToPool(resultDataDto);
        // With no WebView, or with the activity finishing, no callback is made, but the result
        // stays stored in the pool.
        if (config.getWebView() != null && !config.getCtx().isFinishing()) {
            try {
                // loadUrl is posted to the WebView's thread, because this bridge call runs on a
                // background thread.
                config.getWebView().post(() -> {
                    config.getWebView().loadUrl("javascript:_android_on_version_result(\"" + token + "\");");
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(Config config) {
        this.config = config;
    }

    @JavascriptInterface
    public String getData(String token) {
        ResultDataDto resultDataDto = popData(token);
        // The script gets "" when popData finds nothing for the token.
        return resultDataDto == null ? "" : JSON.toJSONString(resultDataDto);
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        return null;
    }

    @Override
    public String getName() {
        return "phoneManager";
    }

    @Override
    public void onEvent(String eventName, String data) {

    }

    @Override
    public void onFinish(Config config) {

    }
}
