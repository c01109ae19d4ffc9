package com.garlerel.mvpbase;

/**
 * A screen driven by a presenter (an activity implements it as it is).
 */
public interface BaseView {
    void finish();
}
