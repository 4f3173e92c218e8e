package com.taldevo.signal.model;

/**
 * One client trusted by the device, known by the client id of its session.
 */
public class TrustedClientStatus {
    private String clientId;

    public String getClientId() {
        return clientId;
    }
}
