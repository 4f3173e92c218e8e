package app.util;

import android.os.Build;

public class DeviceFeatures {
    /**
     * Whether the platform has battery optimizations an app can ask to be exempted from (API 23
     * and later).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
