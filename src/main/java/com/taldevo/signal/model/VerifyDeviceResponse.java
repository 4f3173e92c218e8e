package com.taldevo.signal.model;

/**
 * Answer of POST /device/verify: whether the device is still registered.
 */
public class VerifyDeviceResponse {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
