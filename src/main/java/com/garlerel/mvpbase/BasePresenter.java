package com.garlerel.mvpbase;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

/**
 * A presenter of the view V. BaseMvpAct attaches its activity as the view, calls start once the
 * screen's views are set up, hands it the bus events the screen receives and detaches it when the
 * screen is destroyed.
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

    void start();

    void onEvent(MyEventBusUtil.MyEvent event);
}
