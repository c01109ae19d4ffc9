package com.garlerel.h5frame.service;

import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;

import java.util.List;

/**
 * A native service the page reaches through Config.getService(getName()). Config creates each
 * class named in the asset component_class.conf with its no-argument constructor, then calls
 * init.
 */
public interface NativeService {

    void init(Config config);

    /**
     * The name the page looks the service up by.
     */
    String getName();

    /**
     * Handlers of activity results this service starts; null or empty when there are none.
     */
    List<ActivityResultHandler> getActivityResultHandler();

    /**
     * Every event of the page's activity; each service picks the ones it handles.
     */
    void onEvent(String eventName, String data);

    void onFinish(Config config);
}
