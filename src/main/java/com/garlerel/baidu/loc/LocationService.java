package com.garlerel.baidu.loc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one Baidu location client: listeners registered here receive the locations between
 * start and stop. setLocationOption replaces the request settings (stopping a running client).
 */
public class LocationService {

    private final Object lock = new Object();
    private final LocationClient client;
    private LocationClientOption defaultOption;
    private LocationClientOption option;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /** Uses option for the next locations; a running client is stopped first. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
            this.option = option;
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * The settings used so far (the default ones until setLocationOption): high accuracy, Baidu
     * coordinates, a location every second until stopped, with address and nearby places.
     */
    public LocationClientOption getOption() {
        synchronized (lock) {
            return option != null ? option : getDefaultLocationClientOption();
        }
    }

    public LocationClientOption getDefaultLocationClientOption() {
        synchronized (lock) {
            if (defaultOption == null) {
                defaultOption = new LocationClientOption();
                defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                defaultOption.setCoorType("bd09ll");
                defaultOption.setScanSpan(1000);
                defaultOption.setIsNeedAddress(true);
                defaultOption.setIsNeedLocationPoiList(true);
                defaultOption.setOpenGps(true);
            }
            return defaultOption;
        }
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
