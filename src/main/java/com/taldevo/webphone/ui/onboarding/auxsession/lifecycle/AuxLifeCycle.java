/*
 * Maps each WebRTC session state onto three aux states and passes the new state to the single
 * listener. State and listener are read and written under the instance lock, but the listener runs
 * outside it.
 */
package com.taldevo.webphone.ui.onboarding.auxsession.lifecycle;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The state of the aux support session, which AuxSessionService reports here; one per process.
 * The listener hears of each change.
 */
public final class AuxLifeCycle {
    public static final AuxLifeCycle INSTANCE = new AuxLifeCycle();

    public enum AuxState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    private AuxState state = AuxState.DISCONNECTED;
    private Function1<? super AuxState, Unit> listener;

    private AuxLifeCycle() {
    }

    public synchronized AuxState getState() {
        return state;
    }

    /**
     * null stops the reports.
     */
    public synchronized void setListener(Function1<? super AuxState, Unit> listener) {
        this.listener = listener;
    }

    public void onSessionStateChanged(WebRtcCallManager.SessionState sessionState) {
        Function1<? super AuxState, Unit> current;
        AuxState reported;
        // The new state and the current listener are captured together under the lock, so the
        // listener gets the state this call set and can run without blocking getState callers.
        synchronized (this) {
            // Only CONNECTED and CONNECTING carry over. Every other session state, including null,
            // becomes DISCONNECTED.
            state = sessionState == WebRtcCallManager.SessionState.CONNECTED ? AuxState.CONNECTED
                    : sessionState == WebRtcCallManager.SessionState.CONNECTING ? AuxState.CONNECTING : AuxState.DISCONNECTED;
            current = listener;
            reported = state;
        }
        if (current != null) {
            // Runs on the caller's thread and is called even when the state has not changed.
            current.invoke(reported);
        }
    }
}
