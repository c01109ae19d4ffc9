/*
 * Exposes organization pickers to the H5 page as a NativeService and doubles as the DataPool that
 * holds their results. init must run first: it stores the config and creates the employee and
 * tenant result handlers, each given this pool. getActivityResultHandler hands both handlers to
 * the host. The page starts a picker through a call*Selector method, a handler stores the picks
 * under a token and calls back into JavaScript, and the page then fetches them with
 * getData(token).
 */
package com.garlerel.h5frame.organization;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActContactSelector;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class OrganizationManager extends DataPool<ResultDataDto> implements NativeService {
    Config config = null;
    EmployeeSelectorResultHandler employeeSelectorResultHandler = null;
    TenantSelectorResultHandler tenantSelectorResultHandler = null;

    private static final String TAG = OrganizationManager.class.getSimpleName();


    @Override
    public String getName() {
        return OrganizationManager.class.getSimpleName();
    }

    @Override
    public void onEvent(String name, String response) {

    }

    @Override
    public void init(Config config) {
        this.config = config;
        employeeSelectorResultHandler = new EmployeeSelectorResultHandler(config, this);
        tenantSelectorResultHandler = new TenantSelectorResultHandler(config, this);
    }

    @Override
    public void onFinish(Config config) {

    }

    @JavascriptInterface
    public String getData(String token) {

        Timber.tag(TAG).e("getData:token:" + token);
        // Returns an empty string rather than null when popData finds nothing for the token.
        ResultDataDto data = popData(token);

        if (data == null) {
            return "";
        }
        return JSON.toJSONString(data);

    }


    @JavascriptInterface
    public void callInnerEmployeeSelector(String selectJson) {
        // The inner, plain and multi employee selectors all open the same picker in multi-select
        // mode with isRadio false. Only callSingleEmployeeSelector passes true.
        startEmployeeSelector(selectJson, false);
    }

    @JavascriptInterface
    public void callEmployeeSelector(String param) {
        startEmployeeSelector(param, false);
    }

    @JavascriptInterface
    public void callMultiUnitSelector(String paramJson) {


    }

    @JavascriptInterface
    public void callSubEmployeeSelector(String paramJsonStr) {

    }

    @JavascriptInterface
    public void callUpperEmployeeSelector(String paramJsonStr) {

    }

    @JavascriptInterface
    public void callMultiEmployeeSelector(String paramJsonStr) {
        startEmployeeSelector(paramJsonStr, false);
    }

    @JavascriptInterface
    public void callSingleEmployeeSelector(String paramJsonStr) {
        startEmployeeSelector(paramJsonStr, true);
    }

    @JavascriptInterface
    public void callUnitSelector(String paramJsonStr) {

    }

    /**
     * Opens the employee picker with a new token; the preselected employeeIds and orgIds (JSON
     * lists) come from the page's parameter when it has them. The picks come back through
     * employeeSelectorResultHandler.
     */
    private void startEmployeeSelector(String paramJson, boolean isRadio) {
        Intent intent = new Intent(config.getCtx(), ActContactSelector.class);
        // Each launch gets a new random token. The result handler files the picks under the token
        // extra of the returned intent.
        intent.putExtra("token", UUID.randomUUID().toString());
        intent.putExtra("isRadio", isRadio);
        // When the parameter yields no object, the picker opens without preselection. Otherwise
        // employeeIds and orgIds are forwarded as strings.
        JSONObject param = JsonUtil.getObject(paramJson);
        if (param != null) {
            intent.putExtra("employeeIds", param.getString("employeeIds"));
            intent.putExtra("orgIds", param.getString("orgIds"));
        }
        // The request code ties the result to employeeSelectorResultHandler, which is null until
        // init runs.
        config.getCtx().startActivityForResult(intent, employeeSelectorResultHandler.getRequestCode());
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        // Arrays.asList gives a fixed-size list of the two handlers. Both entries are null before
        // init.
        List list = Arrays.asList(employeeSelectorResultHandler, tenantSelectorResultHandler);
        return list;
    }
}
