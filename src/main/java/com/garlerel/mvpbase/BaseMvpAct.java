package com.garlerel.mvpbase;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.garlerel.application.BaseActYx;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

/**
 * A screen with a presenter: onCreate sets the layout, attaches this screen to the presenter,
 * lets the subclass set up its views (initDataAndView) and then starts the presenter. Bus events
 * go to the presenter too; it is detached in onDestroy.
 */
public abstract class BaseMvpAct<P extends BasePresenter> extends BaseActYx implements BaseView {

    protected P mPresenter;

    protected abstract P getPresenter();

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void initDataAndView();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initDataAndView();
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        if (mPresenter != null) {
            mPresenter.onEvent(myEvent);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
