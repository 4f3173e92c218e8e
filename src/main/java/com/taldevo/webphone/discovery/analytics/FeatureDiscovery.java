package com.taldevo.webphone.discovery.analytics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * Sends call start and end as analytics events; the end carries the call's length in seconds.
 * With logEvents each event is also written to the debug log.
 */
public class FeatureDiscovery implements DiscoveryService {
    private static final String TAG = "FeatureDiscovery";

    private final AnalyticsTracker tracker;
    private final boolean logEvents;
    private long callStartMs = -1;

    public FeatureDiscovery(AnalyticsTracker tracker, boolean logEvents) {
        this.tracker = tracker;
        this.logEvents = logEvents;
    }

    @Override
    public synchronized void onCallStart(String roomId) {
        callStartMs = SystemClock.elapsedRealtime();
        send("call started", roomId, null);
    }

    @Override
    public synchronized void onCallEnd(String roomId) {
        Long seconds = callStartMs < 0 ? null : (SystemClock.elapsedRealtime() - callStartMs) / 1000;
        callStartMs = -1;
        send("call ended", roomId, seconds);
    }

    private void send(String event, String roomId, Long durationSeconds) {
        Map<String, String> properties = new HashMap<>();
        properties.put("room_id", String.valueOf(roomId));
        if (durationSeconds != null) {
            properties.put("duration_s", String.valueOf(durationSeconds));
        }
        if (logEvents) {
            Logger.debug(TAG, event + " " + properties);
        }
        tracker.trackEvent(event, properties);
    }
}
