/*
 * Process-wide holder of one Bluetooth and one Wi-Fi companion store, built on the first
 * getInstance call according to the running API level: the Bluetooth store only from API 29 and
 * the Wi-Fi store from API 28. hasAnyAssociations checks the Bluetooth store first and the Wi-Fi
 * store only if that one has none, repeating the constructor's API checks so that a store left
 * null is never queried.
 */
package app.companion;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Manager for the Android Companion Device Store for Bluetooth and Wifi Companion Device stores.
 *
 * Usage:
 *
 * CompanionStoreManager manager = CompanionStoreManager.getInstance(context);
 *
 * if (manager.hasAnyAssociations()) {
 *     CompanionDeviceStore bluetoothStore = manager.getBluetoothStore();
 *     List<String> associations = bluetoothStore.getAssociations();
 *     // work with the associations
 * } else {
 *    // deal with no existing associations
 * }
 */
public class CompanionStoreManager {
    private CompanionDeviceStore bluetoothStore;
    private CompanionDeviceStore wifiStore;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CompanionStoreManager instance;

    private CompanionStoreManager(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            bluetoothStore = new BluetoothCompanionDeviceStore(context);
        }
        if (sdkInt >= Build.VERSION_CODES.P) {
            wifiStore = new WifiCompanionDeviceStore(context);
        }
    }

    /**
     * Only the context from the very first call is used; contexts passed on later calls are
     * ignored.
     */
    public static CompanionStoreManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CompanionStoreManager.class) {
                if (instance == null) {
                    instance = new CompanionStoreManager(context);
                }
            }
        }

        return instance;
    }

    private boolean hasAssociations(CompanionDeviceStore store) {
        return !store.getAssociations().isEmpty();
    }

    private boolean hasBluetoothAssociations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return hasAssociations(bluetoothStore);
        } else {
            return false;
        }
    }

    private boolean hasWifiAssociations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return hasAssociations(wifiStore);
        } else {
            return false;
        }
    }

    public boolean hasAnyAssociations() {
        return hasBluetoothAssociations() || hasWifiAssociations();
    }

    /**
     * Returns null below API 29, where the constructor leaves the field unset; getWifiStore
     * likewise returns null below API 28.
     */
    @RequiresApi(api = 29)
    public CompanionDeviceStore getBluetoothStore() {
        return bluetoothStore;
    }

    @RequiresApi(api = 28)
    public CompanionDeviceStore getWifiStore() {
        return wifiStore;
    }
}
