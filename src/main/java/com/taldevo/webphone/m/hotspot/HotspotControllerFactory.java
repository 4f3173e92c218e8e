package com.taldevo.webphone.m.hotspot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.taldevo.webphone.m.hotspotcontrol.HotspotController;

/**
 * Makes the hotspot controller of a session.
 */
public final class HotspotControllerFactory {
    private HotspotControllerFactory() {
    }

    /**
     * Null when the phone has no Wi-Fi.
     */
    public static HotspotController createController(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            return null;
        }
        return new HotspotController(wifiManager, context.getMainLooper());
    }
}
