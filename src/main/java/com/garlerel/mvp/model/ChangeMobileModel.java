/*
 * Builds the two requests used to rebind an account's mobile number: one asks the server to send a
 * verification code to the given mobile, and the next submits that code together with the same
 * mobile. Each method fills HttpParams, resolves its path through RequestConfig.buildUrl and
 * passes both to ServerApi.getData, returning its Observable to the caller.
 */
package com.garlerel.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.net.ServerApi;
import com.garlerel.remoteservice.RequestConfig;

import io.reactivex.Observable;

import java.util.List;

public class ChangeMobileModel implements StepOneContract.ChangeMobileModel, StepTwoContract.ChangeMobileModel {

    @Override
    public Observable<YxResponse<List<String>>> bindMobileSendVerifyCodeAccount(String mobile) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        String url = RequestConfig.buildUrl("/v1.0/bindMobileSendVerifyCodeAccount.json");
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // parse the reply as a list of strings.
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, httpParams);
    }

    @Override
    public Observable<YxResponse<List<String>>> bindMobileCheckVerifyCodeAccount(String verifyCode, String mobile) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("verifyCode", verifyCode);
        httpParams.put("mobile", mobile);
        String url = RequestConfig.buildUrl("/v1.0/bindMobileCheckVerifyCodeAccount.json");
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, httpParams);
    }
}
