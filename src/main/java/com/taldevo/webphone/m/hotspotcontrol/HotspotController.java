/*
 * Starts an Android local-only hotspot through WifiManager and reports its network name and
 * password, or an error text, to whichever listener is registered at that moment. start, stop and
 * the system callbacks all synchronize on the controller, so the reservation and the stopRequested
 * flag are read and changed under one lock. The callbacks run on the given looper. A stop that
 * arrives while a start is still pending only sets stopRequested, and onStarted then closes the
 * new reservation and reports an error instead of a result. While a reservation is held, start
 * reports it again without asking the system.
 */
package com.taldevo.webphone.m.hotspotcontrol;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

/**
 * Runs a local-only Wi-Fi hotspot that the PC can join. The result of each start goes to the
 * listener registered last.
 */
public class HotspotController {
    private static final String TAG = "HotspotController";
    private final WifiManager wifiManager;
    /**
     * WifiManager delivers its callbacks through this handler, so they run on the looper passed to
     * the constructor, not on the thread that called start.
     */
    private final Handler handler;
    private HotspotListener listener;
    /**
     * Non-null while the hotspot is up; it is cleared by stop or by the system's onStopped
     * callback.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;
    private boolean stopRequested;

    public HotspotController(WifiManager wifiManager, Looper looper) {
        this.wifiManager = wifiManager;
        this.handler = new Handler(looper);
    }

    public synchronized void registerListener(HotspotListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the hotspot, or reports the running one again.
     */
    public synchronized void start() {
        if (reservation != null) {
            report(reservation);
            return;
        }
        // Cleared here so that a stop from an earlier run does not close this new hotspot when it
        // comes up.
        stopRequested = false;
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation started) {
                    synchronized (HotspotController.this) {
                        if (stopRequested) {
                            started.close();
                            error("stopped before the hotspot started");
                            return;
                        }
                        reservation = started;
                        report(started);
                    }
                }

                @Override
                public void onStopped() {
                    synchronized (HotspotController.this) {
                        reservation = null;
                    }
                }

                @Override
                public void onFailed(int reason) {
                    error("failed to start hotspot, reason " + reason);
                }
            }, handler);
        } catch (RuntimeException e) {
            // No location permission, or tethering not allowed.
            error(e.getMessage());
        }
    }

    public synchronized void stop() {
        stopRequested = true;
        if (reservation != null) {
            reservation.close();
            reservation = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void report(WifiManager.LocalOnlyHotspotReservation started) {
        String ssid;
        String password;
        // SoftApConfiguration exists from API 30 (Android 11). Older releases give the deprecated
        // WifiConfiguration, which may be null, and then both values fall back to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration config = started.getSoftApConfiguration();
            ssid = config.getSsid();
            password = config.getPassphrase();
        } else {
            WifiConfiguration config = started.getWifiConfiguration();
            ssid = config == null ? null : config.SSID;
            password = config == null ? null : config.preSharedKey;
        }
        if (listener != null) {
            listener.onResult(ssid, password);
        }
    }

    private synchronized void error(String reason) {
        Logger.warn(TAG, "hotspot: " + reason);
        if (listener != null) {
            listener.onError(reason);
        }
    }
}
