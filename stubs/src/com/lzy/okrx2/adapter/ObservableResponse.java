// Stand-in for okrx2 (OkGo 3.x RxJava 2 adapter) com.lzy.okrx2.adapter.ObservableResponse, written
// from this app's callers: an Observable that, on subscription, executes the request on the
// subscribing thread, converts the reply with the request's converter and emits it wrapped in a
// model.Response. A failed call or conversion reaches onError; disposing cancels the call.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;

import okhttp3.Call;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(final Request<T, ?> request) {
        return Observable.create(emitter -> {
            Converter<T> converter = request.getConverter();
            if (converter == null) {
                throw new IllegalStateException("no converter set on the request");
            }
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            T body;
            okhttp3.Response raw = null;
            try {
                raw = call.execute();
                body = converter.convertResponse(raw);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // After dispose the cancelled call's failure has nobody to go to: drop it.
                if (!emitter.isDisposed()) {
                    emitter.onError(t);
                }
                return;
            } finally {
                if (raw != null) {
                    raw.close();
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(Response.success(body));
                emitter.onComplete();
            }
        });
    }
}
