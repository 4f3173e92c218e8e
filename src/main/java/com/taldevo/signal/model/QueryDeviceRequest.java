package com.taldevo.signal.model;

/**
 * Body of POST /client/queryDevice. No member of it is read or set by the app.
 */
public class QueryDeviceRequest {
}
