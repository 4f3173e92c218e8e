package com.taldevo.signal.model;

/**
 * Answer of POST /device/register. No member of it is read or set by the app.
 */
public class RegisterDeviceRequest {
}
