package com.garlerel.baseframe.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Root of the app's activities: it is listed in ActManager while alive, receives the app's bus
 * events in onEvent on the main thread, and disposes the requests handed to addDisposable when it
 * is destroyed.
 */
public class BaseAct extends AppCompatActivity {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getInstance().add(this);
        MyEventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        MyEventBusUtil.unRegister(this);
        ActManager.getInstance().remove(this);
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Ties a running request to this activity; it is disposed in onDestroy (at once if the
     * activity is already destroyed).
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Receives every MyEvent posted on the bus; subclasses override it and tell events apart by
     * the bundle's "key_event".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
    }
}
