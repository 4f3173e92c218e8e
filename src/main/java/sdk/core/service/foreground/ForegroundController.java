package sdk.core.service.foreground;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Held by a session service while its session is connected, beside the wake lock: keeps the Wi-Fi
 * radio at full power so that the session's traffic is not delayed by Wi-Fi power saving.
 * start(lowLatency) asks for the low-latency mode where the system has it (API 29+), else for
 * the high-performance mode. stop releases the lock; both may be called repeatedly.
 */
public class ForegroundController {
    private final Service service;
    private WifiManager.WifiLock wifiLock;

    public ForegroundController(Service service) {
        this.service = service;
    }

    public void start(boolean lowLatency) {
        // Released first, so a repeated start never leaves a second lock held.
        stop();
        WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        int mode = (lowLatency && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ? WifiManager.WIFI_MODE_FULL_LOW_LATENCY
                : WifiManager.WIFI_MODE_FULL_HIGH_PERF;
        wifiLock = wifiManager.createWifiLock(mode, service.getClass().getSimpleName());
        wifiLock.setReferenceCounted(false);
        wifiLock.acquire();
    }

    public void stop() {
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }
}
