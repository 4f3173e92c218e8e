/*
 * Represents one call session: its id, state, remote peer details, components looked up by type,
 * muting, disconnecting and change notification.
 */
package com.taldevo.webphone.session;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

public interface CallSession {
    String getSessionId();

    WebRtcCallManager.SessionState getState();

    <T> T getComponent(Class<T> type);

    boolean isActive();

    String getRemoteName();

    String getRemoteAddress();

    void stop();

    void disconnect();

    void setListener(ConnectionNotifier.ChangeListener listener);

    void setMuted(boolean isMuted);
}
