/*
 * Declares battery monitoring: reading the latest BatteryInfo snapshot, which may be null, adding
 * and removing BatteryCallback listeners, and stopping the monitoring.
 */
package com.taldevo.diagnostics.device.battery;

import com.taldevo.webphone.status.battery.BatteryInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for Battery Info monitoring
 */
public interface BatteryMonitor {

    @Nullable
    BatteryInfo getBatteryInfo();

    void registerBatteryCallback(@NotNull BatteryCallback callback);

    void unregisterBatteryCallback(@NotNull BatteryCallback callback);

    void stopMonitoring();
}
