package com.garlerel.h5frame.organization;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * The manager is itself the DataPool. Both selector handlers write results into it, and getData
 * reads them back by token.
 */
public class OrganizationManager extends DataPool<ResultDataDto> implements NativeService {
    Config config = null;
    EmployeeSelectorResultHandler employeeSelectorResultHandler = null;
    TenantSelectorResultHandler tenantSelectorResultHandler = null;

    private static final String TAG = OrganizationManager.class.getSimpleName();


    /**
     * The service name is the class's simple name, so renaming the class changes the name.
     */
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
        // The handlers exist only after init. Before that getActivityResultHandler returns a list
        // of two nulls.
        employeeSelectorResultHandler = new EmployeeSelectorResultHandler(config, this);
        tenantSelectorResultHandler = new TenantSelectorResultHandler(config, this);
    }

    @Override
    public void onFinish(Config config) {

    }

    @JavascriptInterface
    public String getData(String token) {

        Timber.e(TAG, "getData:token:" + token);
        // When nothing is pooled for the token, the page gets an empty string. Otherwise it gets
        // the DTO as JSON.
        ResultDataDto data = popData(token);

        if (data == null) {
            return "";
        }
        return JSON.toJSONString(data);

    }


    @JavascriptInterface
    public void callInnerEmployeeSelector(String selectJson) {


    }

    @JavascriptInterface
    public void callEmployeeSelector(String param) {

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
    }

    @JavascriptInterface
    public void callSingleEmployeeSelector(String paramJsonStr) {

    }

    @JavascriptInterface
    public void callUnitSelector(String paramJsonStr) {

    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        // Arrays.asList gives a fixed-size list, employee handler first and tenant handler second.
        List list = Arrays.asList(employeeSelectorResultHandler, tenantSelectorResultHandler);
        return list;
    }
}
