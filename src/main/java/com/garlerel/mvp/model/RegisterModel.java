/*
 * Holds the three anonymous registration calls: send a code to an account name, verify it, then
 * set the password with that code. Each puts its fields into HttpParams, appends a fixed path to
 * RequestHttp.getUrl() and returns the Observable from ServerApi.getData, parsed as
 * YxResponse<List<String>>. No state links the steps, so the caller supplies accountName and
 * verifyCode each time.
 */
package com.garlerel.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvp.contract.StepThreeContract;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.net.ServerApi;
import com.garlerel.remoteservice.RequestHttp;

import io.reactivex.Observable;

import java.util.List;

public class RegisterModel implements StepOneContract.RegisterModel, StepTwoContract.RegisterModel, StepThreeContract.RegisterModel {

    /**
     * The signature and timestamp are passed in already built, as strings, and nothing here
     * computes or checks them.
     */
    @Override
    public Observable<YxResponse<List<String>>> registerSendSmsGlobal(String signature, String timestamp, String accountName) {
        HttpParams params = new HttpParams();
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("accountName", accountName);
        String url = RequestHttp.getUrl() + "/v1.0/registerSendCodeAnon.json";
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<String>>> registerCheckVerifyCodeGlobal(String verifyCode, String accountName) {
        HttpParams params = new HttpParams();
        String url = RequestHttp.getUrl() + "/v1.0/registerVerifyAnon.json";
        params.put("verifyCode", verifyCode);
        params.put("accountName", accountName);
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<String>>> registerResetPasswordGlobal(String password, String verifyCode, String accountName) {
        String url = RequestHttp.getUrl() + "/v1.0/registerSetPasswordAnon.json";
        HttpParams params = new HttpParams();
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("accountName", accountName);
        // registerType is always the string "1" for this call, and the other two steps send no
        // such field.
        params.put("registerType", "1");
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, params);
    }


}
