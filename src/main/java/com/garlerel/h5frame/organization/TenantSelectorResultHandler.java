/*
 * Turns the unit picker's activity result into data for the H5 page, in the same way as the
 * employee handler. The data extra, a JSON array, is reduced to tenantId and name per entry and
 * stored in the shared DataPool under the returned token. The page is then told through
 * _android_on_unit_select(token), so it can fetch the list with that token. The request code comes
 * from config.genRequestCode() at construction.
 */
package com.garlerel.h5frame.organization;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.util.DataPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class TenantSelectorResultHandler implements ActivityResultHandler {
    private static final String TAG = TenantSelectorResultHandler.class.getSimpleName();

    Config config = null;
    int requestCode = 0;
    DataPool<ResultDataDto> dp = null;

    public TenantSelectorResultHandler(Config config, DataPool<ResultDataDto> dp) {
        this.config = config;
        this.dp = dp;
        requestCode = config.genRequestCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result or a missing intent changes nothing and calls nothing back.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String resultJson = data.getStringExtra("data");
        Timber.tag(TAG).e("tENANTsELECTORrESUOThANDLER:" + resultJson);

        // A result that parses to null stops here. Anything other than a JSON array fails the
        // cast.
        JSONArray result = (JSONArray) JSONArray.parse(resultJson);
        if (result == null) {
            return;
        }
        List<Map<String, Object>> units = new ArrayList(result.size());
        for (int index = 0; index < result.size(); index++) {
            JSONObject unit = result.getJSONObject(index);
            Map<String, Object> newEmployee = new HashMap<String, Object>(3);
            newEmployee.put("tenantId", unit.getString("tenantId"));
            newEmployee.put("name", unit.getString("name"));
            units.add(newEmployee);
        }

        String token = data.getStringExtra("token");
        ResultDataDto rd = new ResultDataDto();
        rd.setToken(token);
        rd.setData(units);
        dp.addToPool(rd);
        //回调h5并通知获取数据
        config.getWebView().loadUrl("javascript:_android_on_unit_select(" + toJsStringLiteral(token) + ");");

    }

    /**
     * Uses the same quoting as the employee handler: ASCII letters and digits stay, and all other
     * chars become four-hex-digit backslash-u escapes. For example, t_1 comes out as t, then the
     * escape 005f, then 1, inside double quotes, and null becomes the text null in quotes.
     */
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    @Override
    public int getRequestCode() {
        return this.requestCode;
    }
}
