/*
 * Reads the current battery state from the sticky battery-changed broadcast on each call and turns
 * it into a BatteryInfo with a percentage level and the raw health code. A separate static lookup
 * converts such a health code into the BatteryHealth protocol value.
 */
package com.taldevo.webphone.status.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.SparseArray;

import com.taldevo.proto.rpc.services.info.BatteryHealth;

/**
 * reads battery state and health
 */
public class BatteryInfoProvider implements BatteryInfoSource {
    private Context context;
    private static SparseArray<BatteryHealth> healthByCode = new SparseArray<>();

    static {
        healthByCode.put(1, BatteryHealth.UNKNOWN);
        healthByCode.put(2, BatteryHealth.GOOD);
        healthByCode.put(3, BatteryHealth.OVERHEAT);
        healthByCode.put(4, BatteryHealth.DEAD);
        healthByCode.put(5, BatteryHealth.OVER_VOLTAGE);
        healthByCode.put(6, BatteryHealth.UNSPECIFIED_FAILURE);
        healthByCode.put(7, BatteryHealth.COLD);
    }

    public BatteryInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Codes outside 1 to 7 have no entry, so SparseArray.get returns null for them. This includes
     * the -1 stored when the health extra is missing.
     */
    public static BatteryHealth toBatteryHealth(int type) {
        return healthByCode.get(type);
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        // a null receiver just returns the current sticky battery intent
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryStatus == null) {
            return new BatteryInfo(-1.0f, -1);
        }

        int level1 = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale1 = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float pct = -1;
        // Both extras must be present. For example, level 45 of scale 100 gives 45.0, and level 3
        // of scale 4 gives 75.0.
        if (level1 != -1 && scale1 != -1) {
            pct = level1 / (float) scale1 * 100;
        }

        int healthint = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        return new BatteryInfo(pct, healthint);
    }

}
