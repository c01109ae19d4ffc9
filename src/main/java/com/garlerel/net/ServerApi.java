package com.garlerel.net;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okrx2.adapter.ObservableResponse;

import java.io.File;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import okhttp3.MediaType;

/**
 * The app's calls to its server, as Observables that run when subscribed.
 */
public class ServerApi {

    /** Form field carrying the login session. */
    public static final String PARAM_SESSION = "sessionUuid";

    private ServerApi() {
    }

    /**
     * POSTs params as a form to url and converts the reply to type (YxResponse envelopes fail
     * unless their status is "200"). The current login session is added as "sessionUuid" when the
     * caller sent none and a user is logged in.
     */
    public static <T> Observable<T> getData(Type type, String url, HttpParams params) {
        HttpParams httpParams = params != null ? params : new HttpParams();
        addSession(httpParams);
        return RxUtils.request(HttpMethod.POST, url, type, httpParams);
    }

    /**
     * POSTs text as the whole body (with mediaType) and headers for an H5 page; the reply is
     * converted to type (a String type gives the raw text).
     */
    public static <T> Observable<T> getH5Request(Type type, String url, HttpHeaders headers, MediaType mediaType, String text) {
        PostRequest<T> request = OkGo.<T>post(url);
        if (headers != null) {
            request.headers(headers);
        }
        request.upString(text, mediaType);
        request.converter(new JsonConvert<T>(type));
        return request.adapt(new ObservableBody<T>());
    }

    /**
     * GETs url into the file name in the folder path; callback (may be null) is told the
     * progress. The Observable emits the response whose body is the written file.
     */
    public static Observable<Response<File>> downloadFile(String url, HttpHeaders headers, HttpParams params,
                                                          String path, String name, Callback<File> callback) {
        GetRequest<File> request = OkGo.<File>get(url);
        if (headers != null) {
            request.headers(headers);
        }
        if (params != null) {
            request.params(params);
        }
        FileConvert convert = new FileConvert(path, name);
        if (callback != null) {
            convert.setCallback(callback);
        }
        request.converter(convert);
        return request.adapt(new ObservableResponse<File>());
    }

    private static void addSession(HttpParams params) {
        if (params.urlParamsMap.containsKey(PARAM_SESSION)) {
            return;
        }
        String session = SharePreferencesManagers.INSTANCE.getSessionUuid();
        if (session != null && !session.isEmpty()) {
            params.put(PARAM_SESSION, session);
        }
    }
}
