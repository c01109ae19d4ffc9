package com.garlerel.net;

import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for request streams, and a request of any method as an Observable.
 */
public class RxUtils {

    private RxUtils() {
    }

    /** Work on the io scheduler, results on the main thread. */
    public static <T> ObservableTransformer<T, T> io2main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Work and results both on the io scheduler. */
    public static <T> ObservableTransformer<T, T> io2io() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    public static <T> Observable<T> request(HttpMethod method, String url, Type type, HttpParams params) {
        return request(method, url, type, params, null);
    }

    /**
     * The reply to url, converted to type by JsonConvert (a String type gives the raw text). POST
     * sends params as a form (multipart when it holds files); any other method is a GET with
     * params in the query. Runs when subscribed.
     */
    public static <T> Observable<T> request(HttpMethod method, String url, Type type, HttpParams params, HttpHeaders headers) {
        HttpParams httpParams = params != null ? params : new HttpParams();
        HttpHeaders httpHeaders = headers != null ? headers : new HttpHeaders();
        if (method == HttpMethod.POST) {
            PostRequest<T> request = OkGo.<T>post(url);
            request.headers(httpHeaders);
            request.params(httpParams);
            request.converter(new JsonConvert<T>(type));
            return request.adapt(new ObservableBody<T>());
        }
        GetRequest<T> request = OkGo.<T>get(url);
        request.headers(httpHeaders);
        request.params(httpParams);
        request.converter(new JsonConvert<T>(type));
        return request.adapt(new ObservableBody<T>());
    }
}
