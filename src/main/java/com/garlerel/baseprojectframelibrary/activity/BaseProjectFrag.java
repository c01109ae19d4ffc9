package com.garlerel.baseprojectframelibrary.activity;

import com.garlerel.baseframe.base.BaseFrag;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Project layer over BaseFrag: requests handed to addDisposable are disposed when the fragment is
 * destroyed.
 */
public abstract class BaseProjectFrag extends BaseFrag {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }
}
