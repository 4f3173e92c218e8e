package com.taldevo.webphone.discovery.analytics;

import com.taldevo.webphone.webrtc.session.SessionSink;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * The WebRTC session events of builds with the discovery feature
 * (ServiceFactory.provideWebRtcSession): refused starts, connected, closed, and the selected
 * candidate pair's types once per connection. With logEvents each event is also written to the
 * debug log.
 */
public class DiscoveryFeature implements SessionSink {
    private static final String TAG = "DiscoveryFeature";

    private final AnalyticsTracker tracker;
    private final boolean logEvents;
    private boolean connectionTypeSent;

    public DiscoveryFeature(AnalyticsTracker tracker, boolean logEvents) {
        this.tracker = tracker;
        this.logEvents = logEvents;
    }

    @Override
    public void onSessionResult(String result) {
        Map<String, String> properties = new HashMap<>();
        properties.put("result", String.valueOf(result));
        send("discovery session refused", properties);
    }

    @Override
    public synchronized void onConnected() {
        connectionTypeSent = false;
        send("discovery session connected", new HashMap<>());
    }

    @Override
    public void onPeerConnectionClosed() {
        send("discovery session closed", new HashMap<>());
    }

    @Override
    public synchronized void onConnectionType(String connectionType, String connectionDetails) {
        if (connectionTypeSent) {
            return;
        }
        connectionTypeSent = true;
        Map<String, String> properties = new HashMap<>();
        properties.put("connection_type", String.valueOf(connectionType));
        properties.put("connection_details", String.valueOf(connectionDetails));
        send("discovery connection type", properties);
    }

    private void send(String event, Map<String, String> properties) {
        if (logEvents) {
            Logger.debug(TAG, event + " " + properties);
        }
        tracker.trackEvent(event, properties);
    }
}
