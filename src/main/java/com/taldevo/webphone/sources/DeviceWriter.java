package com.taldevo.webphone.sources;

/**
 * The sending side of a connection to the remote device: asks it for its Wi-Fi network names.
 * Each request carries an id that comes back with the answer (see DeviceReader).
 */
public interface DeviceWriter {
    void requestDiscoveredApSsids(long requestId);

    void requestConnectedApSsids(long requestId);

    void requestSavedApSsids(long requestId);
}
