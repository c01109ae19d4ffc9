// Stand-in for OkGo 3.x com.lzy.okgo.adapter.CallAdapter, written from this app's callers: turns a
// prepared request into the form the caller wants (okrx2's ObservableBody gives an Observable).
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
