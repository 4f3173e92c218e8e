package com.taldevo.signal.model;

/**
 * Answer of POST /client/queryDevices. No member of it is read or set by the app.
 */
public class QueryDevicesResponse {
}
