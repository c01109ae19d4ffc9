/*
 * Issues the login-stage requests: password or SMS-code login, listing and choosing a cloud for a
 * session, listing and choosing a family student, and fetching the current account's parent-role
 * info. The login, cloud and SMS calls build URLs from RequestHttp.getUrl(), and the cloud calls
 * carry a sessionUuid. The student and account-info calls go through RequestConfig.buildUrl and
 * send no session field. Each method only assembles HttpParams and returns the Observable from
 * ServerApi.getData, which is parsed into the type named in its TypeToken.
 */
package com.garlerel.mvp.model;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.LoginContract;
import com.garlerel.net.ServerApi;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.SelectCloudResultBean;
import com.garlerel.yxsmarteducationlibrary.utils.MD5Utils;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<YxResponse<List<LoginEntity>>> loginanon(String name, String password) {
        String url = RequestHttp.getUrl() + "/v1.0/loginAnon.json";
        HttpParams params = new HttpParams();
        params.put("accountName", name);
        params.put("password", password);
        // The same fixed appKey is also sent by smsLoginanon and verifyticket.
        params.put("appKey", "YX_XC_STUDENT_ANDROID");
        return ServerApi.getData(new TypeToken<YxResponse<List<LoginEntity>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<LoginEntity>>> smsLoginanon(String telephone, String code) {
        String url = RequestHttp.getUrl() + "/v1.0/smsLoginVerifyAnon.json";
        HttpParams params = new HttpParams();
        params.put("mobile", telephone);
        params.put("code", code);
        params.put("appKey", "YX_XC_STUDENT_ANDROID");
        // Besides mobile and code, SMS login reports client and device details: two fixed enum
        // codes of 2, the app version from SharePreferencesManagers, Build.VERSION.SDK_INT as an
        // int API level such as 33, and Build.MODEL.
        params.put("clientTypeEnum", 2);
        params.put("clientVersion", SharePreferencesManagers.INSTANCE.getCurrentVersionName());
        params.put("systemVersion", Build.VERSION.SDK_INT);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceTypeEnum", 2);
        return ServerApi.getData(new TypeToken<YxResponse<List<LoginEntity>>>() {
        }.getType(), url, params);
    }


    /**
     * The sessionUuid comes from the caller. The Account and Global variants differ only in path
     * and result type.
     */
    @Override
    public Observable<YxResponse<List<CloudResultBean>>> inquireCloudListAccount(String sessionUuid) {
        HttpParams params = new HttpParams();
        String url = RequestHttp.getUrl() + "/v1.0/inquireCloudListAccount.json";
        params.put("sessionUuid", sessionUuid);
        return ServerApi.getData(new TypeToken<YxResponse<List<CloudResultBean>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<CloudListGlobalBean>>> inquireCloudListGlobal(String sessionUuid) {
        HttpParams params = new HttpParams();
        String url = RequestHttp.getUrl() + "/v1.0/inquireCloudListGlobal.json";
        params.put("sessionUuid", sessionUuid);
        return ServerApi.getData(new TypeToken<YxResponse<List<CloudListGlobalBean>>>() {
        }.getType(), url, params);

    }

    @Override
    public Observable<YxResponse<List<FamilyStudentEntity>>> inquireFamilyStudentListAccount() {
        HttpParams params = new HttpParams();
        String url = RequestConfig.buildUrl("/v1.0/inquireFamilyStudentListAccount.json");
        // Asks for page 1 with a page size of 200, both sent as strings. Any students past the
        // 200th would need a later page, and no later page is requested here.
        params.put("pageSize", String.valueOf(200));
        params.put("pageIndex", String.valueOf(1));
        return ServerApi.getData(new TypeToken<YxResponse<List<FamilyStudentEntity>>>() {
        }.getType(), url, params);

    }

    @Override
    public Observable<YxResponse<Object>> selectFamilyStudent(String familyStudentId) {
        String url = RequestConfig.buildUrl("/v1.0/selectFamilyStudent.json");
        HttpParams params = new HttpParams();
        params.put("familyStudentId", familyStudentId);
        return ServerApi.getData(new TypeToken<YxResponse<Object>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<CurrentAccountInfoEntity>>> inquireCurrentAccountInfo() {
        // No parameters are put, so the request carries no account field of its own.
        String url = RequestConfig.buildUrl("/v2.0/inquireCurrentUserParentRoleInfoAccount.json");
        HttpParams params = new HttpParams();
        return ServerApi.getData(new TypeToken<YxResponse<List<CurrentAccountInfoEntity>>>() {
        }.getType(), url, params);
    }


    @Override
    public Observable<YxResponse<List<SelectCloudResultBean>>> selectCloudAccount(String sessionUuid, String cloudId) {
        String url = RequestHttp.getUrl() + "/v1.0/selectCloudAccount.json";
        HttpParams params = new HttpParams();
        params.put("sessionUuid", sessionUuid);
        params.put("cloudId", cloudId);
        return ServerApi.getData(new TypeToken<YxResponse<List<SelectCloudResultBean>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<SelectCloudResultBean>>> selectCloudGlobal(String sessionUuid, String cloudId) {
        // Sends the same fields as selectCloudAccount and differs only in the path.
        String url = RequestHttp.getUrl() + "/v1.0/selectCloudGlobal.json";
        HttpParams params = new HttpParams();
        params.put("sessionUuid", sessionUuid);
        params.put("cloudId", cloudId);
        return ServerApi.getData(new TypeToken<YxResponse<List<SelectCloudResultBean>>>() {
        }.getType(), url, params);

    }

    /**
     * Unlike the other methods, this one takes its full URL from the caller, so the endpoint is
     * chosen outside this class. The deviceId and ticket are sent as given.
     */
    @Override
    public Observable<YxResponse<List<LoginEntity>>> verifyticket(String url, String deviceId, String ticket) {
        HttpParams params = new HttpParams();
        params.put("deviceId", deviceId);
        params.put("ticket", ticket);
        params.put("appKey", "YX_XC_STUDENT_ANDROID");
        return ServerApi.getData(new TypeToken<YxResponse<List<LoginEntity>>>() {
        }.getType(), url, params);
    }

    @Override
    public Observable<YxResponse<List<Object>>> smsLoginSendAnon(String mobile) {
        // Uses the v2.0 path. It signs the request itself rather than taking a signature from the
        // caller, as FindPwdModel and RegisterModel do.
        String url = RequestHttp.getUrl() + "/v2.0/smsLoginSendAnon.json";

        // signature = MD5(mobile + timestamp + signing secret)
        long timestamp = new Date().getTime();
        // StringBuilder.append(long) writes the decimal digits with no separator. For example,
        // mobile "555" and timestamp 1000 give "5551000", then the constant is appended and the
        // whole string is hashed by MD5Utils.getPwd.
        StringBuilder sb = new StringBuilder();
        sb.append(mobile);
        sb.append(timestamp);
        sb.append("SIGNING_SECRET_PLACEHOLDER");
        String signature = MD5Utils.getPwd(sb.toString());

        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("signature", signature);
        // The same epoch-millisecond timestamp that was hashed is sent, so the server can rebuild
        // the signed string. Taking a fresh time here would break the match.
        params.put("timestamp", timestamp);

        return ServerApi.getData(new TypeToken<YxResponse<List<Object>>>() {
        }.getType(), url, params);

    }
}
