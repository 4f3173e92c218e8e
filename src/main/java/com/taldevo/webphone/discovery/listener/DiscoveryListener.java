package com.taldevo.webphone.discovery.listener;

/**
 * Told by DiscoverySupportClient when the support listener has a token to show and when that
 * token has expired.
 */
public interface DiscoveryListener {
    void onTokenReceived(String token);

    void onExpired(String token);
}
