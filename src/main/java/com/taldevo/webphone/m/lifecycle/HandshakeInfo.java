package com.taldevo.webphone.m.lifecycle;

import com.taldevo.proto.rpc.services.session.HandshakeRequest;

/**
 * Handshake info given by the handshake request from the remote peer. Contains information about
 * it.
 */
public class HandshakeInfo {
    /**
     * Values come straight from the remote peer's handshake request; registered after a compatible
     * handshake.
     */
    private final HandshakeRequest request;

    HandshakeInfo(HandshakeRequest request) {
        this.request = request;
    }

    public String getContainerName() {
        return request.getContainerName();
    }

    public String getContainerVersion() {
        return request.getContainerVersion();
    }

    public String getOsName() {
        return request.getOsName();
    }

    public String getOsVersion() {
        return request.getOsVersion();
    }
}
