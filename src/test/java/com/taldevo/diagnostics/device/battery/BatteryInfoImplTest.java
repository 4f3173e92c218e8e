/*
 * Checks that BatteryInfoImpl reads the current state from the sticky ACTION_BATTERY_CHANGED
 * broadcast and passes later broadcasts to registered callbacks until stopMonitoring is called.
 * Levels are reported as percentages of the scale. The main looper is idled after each broadcast
 * so that queued deliveries run before the next step.
 */
package com.taldevo.diagnostics.device.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.taldevo.diagnostics.device.commands.PermissionsInitializer;
import com.taldevo.webphone.status.battery.BatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoImplTest {

    /**
     * Builds a battery broadcast with a raw level, its scale and a health code.
     */
    private static Intent batteryChanged(int level, int scale, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, scale)
            .putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    @Test
    public void readsTheStickyBatteryBroadcastAndPassesChangesToCallbacksUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        // Sent as sticky before the monitor is built, so the monitor can read it right away
        // without any new broadcast.
        context.sendStickyBroadcast(batteryChanged(3, 4, BatteryManager.BATTERY_HEALTH_GOOD));
        BatteryInfoImpl monitor = new BatteryInfoImpl(context, new PermissionsInitializer(context));

        BatteryInfo info = monitor.getBatteryInfo();
        // A level of 3 on a scale of 4 gives 3 / 4 × 100 = 75.
        assertEquals(75f, info.getLevel(), 0.001f);
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, info.getHealth());

        List<Float> levels = new ArrayList<>();
        monitor.registerBatteryCallback(batteryInfo -> levels.add(batteryInfo.getLevel()));
        // The expected list starts with 75, the level already current when the callback is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        // 20 on a scale of 100 gives 20.
        context.sendStickyBroadcast(batteryChanged(20, 100, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        shadowOf(Looper.getMainLooper()).idle();
        monitor.stopMonitoring();
        // Sent after stopMonitoring, so its level of 10 must not reach the callback.
        context.sendStickyBroadcast(batteryChanged(10, 100, BatteryManager.BATTERY_HEALTH_GOOD));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(75f, 20f), levels);
    }
}
