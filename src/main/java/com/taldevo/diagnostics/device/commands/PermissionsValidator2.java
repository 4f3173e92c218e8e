package com.taldevo.diagnostics.device.commands;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.GeneralValidationException;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a diagnostics feature may run on this device now.
 */
public interface PermissionsValidator2 {
    boolean isFeatureAllowed(@NotNull DevicePermission2 feature);

    /**
     * Throws when isFeatureAllowed would answer false.
     */
    void validatePermission(@NotNull DevicePermission2 feature) throws GeneralValidationException;
}
