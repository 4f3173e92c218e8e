package com.taldevo.webphone.discovery.analytics;

/**
 * Call telemetry of a WebRTC session (WebRtcCallManager): the call with the given room started or
 * ended. The room id is "none" when it is not known.
 */
public interface DiscoveryService {
    void onCallStart(String roomId);

    void onCallEnd(String roomId);
}
