package com.garlerel.h5frame;

/**
 * Told by YxNetWorkChangeReceiver when the device joins a Wi-Fi network.
 */
public interface WifiClockIn {

    /**
     * @param jsonText the BSSID of the joined network
     */
    void clockin(String jsonText);
}
