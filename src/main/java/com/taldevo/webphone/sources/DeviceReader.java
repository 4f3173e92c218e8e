package com.taldevo.webphone.sources;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * The receiving side of a connection to the remote device. Each handler gets (error or null,
 * request id, names) for the answers to one kind of DeviceWriter request.
 */
public interface DeviceReader {
    void setDiscoveredApSsidsHandler(Function3<String, Long, List<String>, Unit> handler);

    void setConnectedApSsidsHandler(Function3<String, Long, List<String>, Unit> handler);

    void setSavedApSsidsHandler(Function3<String, Long, List<String>, Unit> handler);

    /**
     * Called when the connection is registered or unregistered; isStarted tells which.
     */
    void setRegisteredChangedListener(Function0<Unit> listener);

    boolean isStarted();
}
