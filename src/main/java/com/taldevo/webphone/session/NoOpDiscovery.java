package com.taldevo.webphone.session;

import com.taldevo.webphone.discovery.analytics.DiscoveryService;

/**
 * The call telemetry of builds without the discovery feature: nothing is reported.
 */
public class NoOpDiscovery implements DiscoveryService {
    @Override
    public void onCallStart(String roomId) {
    }

    @Override
    public void onCallEnd(String roomId) {
    }
}
