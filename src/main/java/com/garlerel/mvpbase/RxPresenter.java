package com.garlerel.mvpbase;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: mView is the attached screen (null once detached); requests handed to
 * addSubscribe are disposed when the view is detached.
 */
public abstract class RxPresenter<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        compositeDisposable.clear();
        this.mView = null;
    }

    protected void addSubscribe(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /** Nothing to do by default; presenters that load data on start override it. */
    @Override
    public void start() {
    }

    /** Ignores the event by default; presenters that react to bus events override it. */
    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
    }
}
