/*
 * Receives each battery status update as a non-null BatteryInfo delivered to a registered
 * listener.
 */
package com.taldevo.diagnostics.device.battery;

import com.taldevo.webphone.status.battery.BatteryInfo;
import org.jetbrains.annotations.NotNull;

/**
 * Interface for Battery Info updates
 */
public interface BatteryCallback {
    void onBatteryInfo(@NotNull BatteryInfo batteryInfo);
}
