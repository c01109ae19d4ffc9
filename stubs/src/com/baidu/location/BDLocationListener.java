// Stand-in for the Baidu location SDK com.baidu.location.BDLocationListener, written from this
// app's callers (no Baidu code, no positioning).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
