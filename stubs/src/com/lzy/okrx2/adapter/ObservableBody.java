// Stand-in for okrx2 (OkGo 3.x RxJava 2 adapter) com.lzy.okrx2.adapter.ObservableBody, written
// from this app's callers: like ObservableResponse, but emits the converted body itself.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return new ObservableResponse<T>().adapt(request).map(Response::body);
    }
}
