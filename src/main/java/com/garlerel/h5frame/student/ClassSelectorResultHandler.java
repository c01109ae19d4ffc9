/*
 * Handles the result of the class selector activity: it keeps only the tenantId and name of each
 * selected item, stores that list with the returned token in the shared DataPool, and then calls
 * the page's JavaScript function _android_on_class_select with the token. The page can then use
 * that token to fetch the stored result.
 */
package com.garlerel.h5frame.student;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.util.DataPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ClassSelectorResultHandler implements ActivityResultHandler {
    private static final String TAG = ClassSelectorResultHandler.class.getSimpleName();

    Config config;

    int requestCode;

    public ClassSelectorResultHandler(Config config, DataPool<ResultDataDto> dp) {
        this.config = config;
        this.dp = dp;
        // The request code is generated once per handler. StudentContextManager.callClassSelector
        // passes this same value to startActivityForResult.
        this.requestCode = config.genRequestCode();

    }

    /**
     * Field initializers run before the constructor body, so this null is overwritten by the
     * constructor's assignment and does not undo it.
     */
    DataPool<ResultDataDto> dp = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result is cancelled or has no data, nothing is pooled and the page callback never
        // runs.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String retData = data.getStringExtra("data");
        if (retData == null) {
            return;
        }

        Timber.tag(TAG).e("tENANTsELECTORrESUOThANDLER:" + retData);
        // The "data" extra must be a JSON array; any other JSON value fails this cast.
        JSONArray jsonArray = (JSONArray) JSONArray.parse(retData);

        // 过滤掉不必要的信息
        List<HashMap<String,Object>> filteredData = new ArrayList<>(jsonArray.size());
        for(int i=0; i<jsonArray.size(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            HashMap<String,Object> itemData = new HashMap<>(3);
            // fastjson's getString turns a number into text and gives null for a missing key. For
            // example, {"tenantId":5,"name":"A","x":1} becomes {tenantId:"5", name:"A"}.
            itemData.put("tenantId",jsonObject.getString("tenantId"));
            itemData.put("name", jsonObject.getString("name"));
            filteredData.add(itemData);
        }
        String token = data.getStringExtra("token");
        ResultDataDto resultDataDto = new ResultDataDto();
        resultDataDto.setToken(token);
        resultDataDto.setData(filteredData);
        dp.addToPool(resultDataDto);

        // This runs after addToPool, so a getData call made from the callback already finds the
        // entry. The token goes between double quotes, and a null token arrives as the text
        // "null".
        config.getWebView().loadUrl("javascript:_android_on_class_select(\"" + token + "\");");
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }
}
