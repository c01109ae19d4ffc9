package com.garlerel.baseprojectframelibrary.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Observer for one server request: the result goes to onSuccess, a failure to onFail, the normal
 * end to onCompletes (not called after a failure). A failure because the session is gone (status
 * 401 or 402) also posts the bus event "unLoginError", on which the screens show the
 * account-exception dialog. The owner (screen, manager, ...) only names the request in the log.
 */
public abstract class RequestCallback<T> implements Observer<T> {

    private final String tag;

    public RequestCallback() {
        this(null);
    }

    public RequestCallback(Object owner) {
        this.tag = owner == null ? "RequestCallback" : owner.getClass().getSimpleName();
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Throwable e);

    public abstract void onCompletes();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Timber.tag(tag).w(e, "request failed");
        YxResponseException.postIfSessionError(e);
        onFail(e);
    }

    @Override
    public void onComplete() {
        onCompletes();
    }
}
