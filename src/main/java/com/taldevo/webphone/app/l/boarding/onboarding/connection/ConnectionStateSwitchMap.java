package com.taldevo.webphone.app.l.boarding.onboarding.connection;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
public final class ConnectionStateSwitchMap {
    // The connection's states are WebRtcCallManager.SessionState.
    // Sized from values() so every ConnectionState ordinal has a slot; states not set below keep
    // 0.
    public static final int[] $SwitchMap$com$taldevo$webphone$webrtc$WebRtcConnection$ConnectionState = new int[WebRtcCallManager.SessionState.values().length];

    static {
        // CONNECTING maps to 1 and READY to 2; renumbering changes which branch each state
        // selects.
        $SwitchMap$com$taldevo$webphone$webrtc$WebRtcConnection$ConnectionState[WebRtcCallManager.SessionState.CONNECTING.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$webrtc$WebRtcConnection$ConnectionState[WebRtcCallManager.SessionState.READY.ordinal()] = 2;
    }
}
