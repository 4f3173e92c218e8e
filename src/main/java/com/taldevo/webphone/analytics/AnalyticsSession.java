package com.taldevo.webphone.analytics;

import com.taldevo.webphone.webrtc.session.SessionSink;

import java.util.Collections;

/**
 * Reports the connection to the PC as the onboarding events DeviceConnected and
 * DeviceConnectionFailed (with the refusal's reason) through the AnalyticsReporter. The onboarding
 * events carry nothing about the connection's end or its candidate types.
 */
public class AnalyticsSession implements SessionSink {
    private final AnalyticsReporter reporter;

    public AnalyticsSession(AnalyticsReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onSessionResult(String result) {
        reporter.reportEvent(AnalyticsEvent.DeviceConnectionFailed, Collections.singletonMap("reason", String.valueOf(result)));
    }

    @Override
    public void onConnected() {
        reporter.reportEvent(AnalyticsEvent.DeviceConnected, Collections.<String, String>emptyMap());
    }

    @Override
    public void onPeerConnectionClosed() {
    }

    @Override
    public void onConnectionType(String connectionType, String connectionDetails) {
    }
}
