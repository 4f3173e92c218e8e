/*
 * Answers share-session queries from its own WebRtcCallSession. It reports the remote name as the
 * session id and the remote address as the device name. The signaling component is null unless the
 * call is connected.
 */
package com.taldevo.webphone.sharefeed.message;

import com.taldevo.webphone.services.TransferSignalingImpl;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.shareFeed.logic.ShareSessionInfo;

public class Transport implements ShareSessionInfo {
    private WebRtcCallSession session = new WebRtcCallSession();

    @Override
    public boolean isActive() {
        return session.isActive();
    }

    @Override
    public String getSessionId() {
        return session.getRemoteName();
    }

    @Override
    public String getDeviceName() {
        return session.getRemoteAddress();
    }

    @Override
    public TransferSignalingImpl getMediaSink() {
        return session.getComponent(TransferSignalingImpl.class);
    }
}
