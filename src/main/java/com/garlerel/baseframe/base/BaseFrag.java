/*
 * Base fragment that subscribes itself to the app event bus when its view is created and
 * unsubscribes in onDestroy, after which it notifies an optional LifeCycleChangeListener. It also
 * supplies empty defaults for events, activity results and key presses that subclasses can
 * override.
 */
package com.garlerel.baseframe.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFrag extends Fragment {

    protected FragmentManager fragmentManager;

    LifeCycleChangeListener lifeCycleChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Child fragment manager, kept for subclasses that host nested fragments.
        fragmentManager = getChildFragmentManager();

        MyEventBusUtil.register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes before notifying the listener, so no events reach this fragment during or
        // after the callback.
        MyEventBusUtil.unRegister(this);
        if (lifeCycleChangeListener != null) {
            lifeCycleChangeListener.onDestory();
        }
    }
    public void setLifeCycleChangeListener(LifeCycleChangeListener lifeCycleChangeListener){
        this.lifeCycleChangeListener=lifeCycleChangeListener;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Delivered on the main thread; empty here so subclasses override only when they need events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyEventBusUtil.MyEvent event) {

    }
    /**
     * Plain method, not a Fragment callback; the default false means the key is not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
