/*
 * Receives the outcome of a plugin request: a handle on success, nothing on failure.
 */
package com.taldevo.webphone.utils.config;

public interface PluginCallback {
    void onSuccess(PluginHandle plugin);

    void onFailure();
}
