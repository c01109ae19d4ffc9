package com.garlerel.baseprojectframelibrary.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Observer for server requests whose failures go to onErrors. A failure because the session is
 * gone (status 401 or 402) also posts the bus event "unLoginError".
 */
public abstract class NetObserver<T> implements Observer<T> {

    public abstract void onErrors(Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Timber.tag("NetObserver").w(e, "request failed");
        YxResponseException.postIfSessionError(e);
        onErrors(e);
    }

    @Override
    public void onComplete() {
    }
}
