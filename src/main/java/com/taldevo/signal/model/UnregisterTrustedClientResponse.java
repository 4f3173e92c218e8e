package com.taldevo.signal.model;

/**
 * Answer of POST /client/unregisterTrustedClient. No member of it is read or set by the app.
 */
public class UnregisterTrustedClientResponse {
}
