/*
 * Immutable holder of the local and remote protocol versions, published in the service locator
 * after a compatible handshake.
 */
package com.taldevo.webphone.m.lifecycle;

import com.taldevo.proto.rpc.services.session.ProtocolVersion;

/**
 * Pair of local + remote protocol versions.
 */
public class VersionPair {
    private final ProtocolVersion localVersion;
    private final ProtocolVersion remoteVersion;

    VersionPair(ProtocolVersion localVersion, ProtocolVersion remoteVersion) {
        this.localVersion = localVersion;
        this.remoteVersion = remoteVersion;
    }

    public ProtocolVersion getLocalVersion() {
        return localVersion;
    }

    public ProtocolVersion getRemoteVersion() {
        return remoteVersion;
    }
}
