/*
 * Describes app-wide session status: queries, a disconnect request, and listeners whose callbacks
 * default to no-ops, so implementers override only what they need.
 */
package com.taldevo.webphone.session;

public interface SessionStateRegistry {
    boolean isActive();

    boolean isConnected();

    void disconnect();

    void addListener(SessionStateListener listener);

    void removeListener(SessionStateListener listener);

    interface SessionStateListener {

        default void onConnecting() {
        }

        default void onPairingStateChanged(boolean isPaired) {
        }

        default void onDisconnected() {
        }

        default void onDisconnecting() {
        }
    }
}
