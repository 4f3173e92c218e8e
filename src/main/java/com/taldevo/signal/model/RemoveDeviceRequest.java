package com.taldevo.signal.model;

/**
 * Body of POST /client/removeDevice. No member of it is read or set by the app.
 */
public class RemoveDeviceRequest {
}
