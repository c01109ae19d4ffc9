package com.garlerel.h5frame.util;

import com.garlerel.net.RxUtils;

import io.reactivex.ObservableTransformer;

public class RxUtil {

    /**
     * Subscribes on the io scheduler and delivers on the main thread (the same as RxUtils.io2main).
     */
    public static <T> ObservableTransformer<T, T> compose() {
        return RxUtils.io2main();
    }
}
