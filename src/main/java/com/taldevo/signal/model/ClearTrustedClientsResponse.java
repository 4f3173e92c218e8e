package com.taldevo.signal.model;

/**
 * Answer of POST /device/clearTrustedClients. No member of it is read or set by the app.
 */
public class ClearTrustedClientsResponse {
}
