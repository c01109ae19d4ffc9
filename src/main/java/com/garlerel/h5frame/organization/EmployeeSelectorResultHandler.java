/*
 * Turns the employee picker's activity result into data for the H5 page. The data extra is a JSON
 * array of employees. Each entry is reduced to tenantId, employeeId, accountId, name and fileUuid
 * (taken from photoId) and stored in the shared DataPool under the returned token. The page is
 * then told through _android_on_employee_select(token), so it can fetch the list by that token.
 * The request code is drawn from config.genRequestCode() once, at construction.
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

public class EmployeeSelectorResultHandler implements ActivityResultHandler {
    Config config = null;
    int requestCode = 0;

    DataPool<ResultDataDto> dp = null;

    public EmployeeSelectorResultHandler(Config config, DataPool<ResultDataDto> dp) {
        this.config = config;
        this.dp = dp;
        requestCode = config.genRequestCode();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result or a missing intent leaves the pool and the page untouched. The
        // requestCode argument is not checked here.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String resultJson = data.getStringExtra("data");
        // The cast assumes the extra holds a JSON array. A result that parses to null ends here
        // with no callback.
        JSONArray result = (JSONArray) JSONArray.parse(resultJson);
        if (result == null) {
            return;
        }

        List<Map<String, Object>> employees = new ArrayList(result.size());
        for (int index = 0; index < result.size(); index++) {
            JSONObject employee = result.getJSONObject(index);
            Map<String, Object> newEmployee = new HashMap<String, Object>(3);
            newEmployee.put("tenantId", employee.getString("tenantId"));
            newEmployee.put("employeeId",employee.getString("employeeId"));
            newEmployee.put("accountId",employee.getString("accountId"));
            newEmployee.put("name",employee.getString("name"));
            newEmployee.put("fileUuid", employee.getString("photoId"));
            employees.add(newEmployee);
        }
        String token = data.getStringExtra("token");
        ResultDataDto rd = new ResultDataDto();
        rd.setToken(token);
        rd.setData(employees);
        dp.addToPool(rd);
        //回调h5并通知获取数据
        config.getWebView().loadUrl("javascript:_android_on_employee_select(" + toJsStringLiteral(token) + ");");
    }

    /**
     * Builds a double-quoted JavaScript string. ASCII letters and digits are kept, and every other
     * char becomes a backslash-u escape of four hex digits, so quotes or parentheses stay inside
     * the literal. For example, a-1 gives a, then the escape for 002d, then 1, and a null token
     * gives the text null in quotes.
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
        return requestCode;
    }
}
