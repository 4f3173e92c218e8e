package com.taldevo.webphone.discovery;

/**
 * Told whenever the support call changes, so what shows the call can refresh.
 */
public interface CallEvents {
    void update();
}
