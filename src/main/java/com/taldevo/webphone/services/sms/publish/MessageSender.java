package com.taldevo.webphone.services.sms.publish;

import android.content.Context;

import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.helpers.Callback;
import com.taldevo.webphone.session.CallSession;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import app.log.Logger;

/**
 * Passes a message to its sink only when it should be published. Otherwise the message is dropped
 * without any error.
 */
public class MessageSender<T> {
    private static final String TAG = "BackgroundMessage";
    private Callback<T> sink;
    private CallSession connectionState;
    private MuteStore muteStore;

    public MessageSender(CallSession connectionState, Callback<T> sink, MuteStore muteStore) {
        this.connectionState = connectionState;
        this.sink = sink;
        this.muteStore = muteStore;
    }

    public void send(Context context, T message) {
        Logger.debug(TAG, "send");
        AuthStateManager2 authStateManager2 = AuthStateManager2.getInstance(context);
        // if we are paired and not currently connected we need notify the paired device
        if (!authStateManager2.getAuthState().isAuthorized() ||
                connectionState.getState() == WebRtcCallManager.SessionState.CONNECTED ||
                muteStore.isMuted()
        )
            return;
        // Any further handling, such as enqueueing the publish work, belongs to the sink.
        sink.onResult(message);
        Logger.debug(TAG, "job sent");
    }
}
