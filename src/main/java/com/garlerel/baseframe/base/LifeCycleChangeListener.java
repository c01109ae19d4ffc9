package com.garlerel.baseframe.base;

/**
 * Told when a BaseFrag is destroyed (BaseFrag.setLifeCycleChangeListener).
 */
public interface LifeCycleChangeListener {
    void onDestory();
}
