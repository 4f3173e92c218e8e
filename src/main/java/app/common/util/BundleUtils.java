package app.common.util;

import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle helpers for push data and for binders handed between components.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * Every extra as a string, keyed by its name. A null bundle gives an empty map, and a null
     * value stays null.
     */
    public static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value != null ? String.valueOf(value) : null);
        }
        return map;
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        BundleCompat.putBinder(bundle, key, binder);
    }
}
