/*
 * Carries the new device name in one field, set by a chainable setter and null until set.
 */
package com.taldevo.signal.model;

/**
 * Body of POST /device/updateDeviceName.
 */
public class UpdateDeviceNameRequest {
    private String deviceName;

    public UpdateDeviceNameRequest withDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }
}
