package com.taldevo.webphone.session;

import com.taldevo.webphone.webrtc.session.SessionSink;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * Sends the WebRTC session events as analytics events: a refused session start, connected,
 * closed, and the connection's candidate types when they change.
 */
public class SessionAnalytics implements SessionSink {
    private final AnalyticsTracker tracker;
    private String lastConnectionType;
    private String lastConnectionDetails;

    public SessionAnalytics(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSessionResult(String result) {
        Map<String, String> properties = new HashMap<>();
        properties.put("result", String.valueOf(result));
        tracker.trackEvent("session refused", properties);
    }

    @Override
    public void onConnected() {
        tracker.trackEvent("session connected");
    }

    @Override
    public synchronized void onPeerConnectionClosed() {
        lastConnectionType = null;
        lastConnectionDetails = null;
        tracker.trackEvent("session closed");
    }

    /**
     * Stats arrive every few seconds; only a change of the selected candidate pair's types is sent.
     */
    @Override
    public synchronized void onConnectionType(String connectionType, String connectionDetails) {
        if (Objects.equals(connectionType, lastConnectionType)
                && Objects.equals(connectionDetails, lastConnectionDetails)) {
            return;
        }
        lastConnectionType = connectionType;
        lastConnectionDetails = connectionDetails;
        Map<String, String> properties = new HashMap<>();
        properties.put("connection_type", String.valueOf(connectionType));
        properties.put("connection_details", String.valueOf(connectionDetails));
        tracker.trackEvent("session connection type", properties);
    }
}
