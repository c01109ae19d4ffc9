// Stand-in for the Baidu location SDK com.baidu.location.LocationClient, written for the app's
// LocationService (own code; no Baidu code, no positioning). This host has no location fix: after
// start() the registered listeners get the location set through setTestLocation, or else a
// BDLocation of type TypeServerError. Results come on the main thread, once, or every scanSpan ms
// while started when the option's scanSpan is 1000 or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(currentLocation());
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The location every client reports from now on; null goes back to "no fix". */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    private static BDLocation currentLocation() {
        BDLocation fix = testLocation;
        if (fix != null) {
            return new BDLocation(fix);
        }
        BDLocation none = new BDLocation();
        none.setLocType(BDLocation.TypeServerError);
        return none;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }
}
