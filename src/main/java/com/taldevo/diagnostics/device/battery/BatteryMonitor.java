package com.taldevo.diagnostics.device.battery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for Battery Info monitoring
 */
public interface BatteryMonitor {

    /**
     * May return null, so callers must check before use.
     */
    @Nullable
    BatteryInfo getBatteryInfo();

    void registerCallback(@NotNull BatteryCallback callback);

    void unregisterCallback(@NotNull BatteryCallback callback);

    void release();
}
