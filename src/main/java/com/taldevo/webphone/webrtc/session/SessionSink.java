package com.taldevo.webphone.webrtc.session;

/**
 * Session events of a WebRTC connection (WebRtcCallManager's callbacks), for analytics: a refused
 * session start with its SessionResult name, the peer connected or closed, and the local and
 * remote ICE candidate types once a candidate pair is selected.
 */
public interface SessionSink {
    void onSessionResult(String result);

    void onConnected();

    void onPeerConnectionClosed();

    void onConnectionType(String connectionType, String connectionDetails);
}
