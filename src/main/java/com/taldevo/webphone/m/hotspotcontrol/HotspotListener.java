package com.taldevo.webphone.m.hotspotcontrol;

/**
 * Told how a hotspot start ended.
 */
public interface HotspotListener {
    void onError(String reason);

    /**
     * The hotspot is up with this network name and password.
     */
    void onResult(String ssid, String password);
}
