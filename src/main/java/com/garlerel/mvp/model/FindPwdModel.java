/*
 * Holds the three server calls of password recovery by mobile: send a code for an account name,
 * check that code, then set a new password with it. Every method puts its fields into HttpParams,
 * appends a fixed path to RequestHttp.getUrl() and returns the Observable from ServerApi.getData,
 * parsed as YxResponse<List<String>>. No state is kept between calls, so the caller must carry
 * accountName and verifyCode from one step to the next.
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

public class FindPwdModel implements StepOneContract.FindModel, StepTwoContract.FindModel, StepThreeContract.FindModel {

    /**
     * The signature and timestamp arrive already formed and nothing here hashes them, so the
     * caller must compute them as the server expects.
     */
    @Override
    public Observable<YxResponse<List<String>>> forgetPasswordByMobileSendAccount(String signature, String timestamp, String accountName) {
        String url = RequestHttp.getUrl() + "/v1.0/forgetPasswordSendCodeAnon.json";
        HttpParams httpParams = new HttpParams();
        httpParams.put("signature", signature);
        httpParams.put("timestamp", timestamp);
        httpParams.put("accountName", accountName);
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, httpParams);
    }

    /**
     * Sends the password exactly as given, together with the verifyCode that the earlier steps
     * checked for the same accountName.
     */
    @Override
    public Observable<YxResponse<List<String>>> forgetPasswordByMobileResetAccount(String password, String verifyCode, String accountName) {
        String url = RequestHttp.getUrl() + "/v1.0/forgetPasswordUpdatePasswordAnon.json";
        HttpParams httpParams = new HttpParams();
        httpParams.put("password", password);
        httpParams.put("verifyCode", verifyCode);
        httpParams.put("accountName", accountName);
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, httpParams);
    }

    @Override
    public Observable<YxResponse<List<String>>> forgetPasswordByMobileCheckAccount(String verifyCode, String accountName) {
        HttpParams httpParams = new HttpParams();
        String url = RequestHttp.getUrl() + "/v1.0/forgetPasswordVerifyAnon.json";
        httpParams.put("verifyCode", verifyCode);
        httpParams.put("accountName", accountName);
        return ServerApi.getData(new TypeToken<YxResponse<List<String>>>() {
        }.getType(), url, httpParams);
    }
}
