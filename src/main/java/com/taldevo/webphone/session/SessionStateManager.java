/*
 * Keeps one process-wide WebRtcCallSession and turns its change signals into typed callbacks on
 * registered listeners. The session calls onSessionChanged through sessionListener, which reads
 * the current state and fans it out in dispatchState. Queries and disconnect forward straight to
 * the session.
 */
package com.taldevo.webphone.session;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

import app.log.Logger;

import java.util.ArrayList;

public class SessionStateManager implements SessionStateRegistry {
    private static final String TAG = SessionStateListener.class.getSimpleName();

    public static volatile SessionStateManager INSTANCE = null;

    private WebRtcCallSession session = null;
    private ArrayList<SessionStateListener> listeners;

    /**
     * Double-checked locking on the volatile field creates the instance once, even when threads
     * race on the first call.
     */
    public static SessionStateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SessionStateManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new SessionStateManager();
            }
        }
        return INSTANCE;
    }

    private SessionStateManager() {
        session = new WebRtcCallSession();
        listeners = new ArrayList<>();
        // The session posts listener setup and its callbacks to a Handler made on the constructing
        // thread, so state callbacks arrive on whichever thread first called getInstance.
        session.setListener(sessionListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this is already set when it
     * is passed to setListener.
     */
    private ConnectionNotifier.ChangeListener sessionListener = this::onSessionChanged;

    private void onSessionChanged() {
        WebRtcCallManager.SessionState state = session.getState();
        dispatchState(state);
    }

    @Override
    public boolean isActive() {
        return session.isActive();
    }

    @Override
    public void addListener(SessionStateRegistry.SessionStateListener listener) {
        // A listener that is already present is not added again, so each gets one callback per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SessionStateRegistry.SessionStateListener listener) {
        listeners.remove(listener);
    }

    public void dispatchState(WebRtcCallManager.SessionState sessionState) {
        Logger.debug(TAG, "session state change, state: " + sessionState);
        // Nothing is dispatched without listeners or without a state; the state is null, for
        // example, while no session binder is registered.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        if (sessionState == null) {
            return;
        }
        switch (sessionState) {
            case DISCONNECTED:
                for (SessionStateListener listener : listeners) {
                    listener.onDisconnected();
                }
                break;
            case CONNECTING:
                for (SessionStateListener listener : listeners) {
                    listener.onConnecting();
                }
                break;
            case DISCONNECTING:
                for (SessionStateListener listener : listeners) {
                    listener.onDisconnecting();
                }
                break;
            case CONNECTED:
                for (SessionStateListener listener : listeners) {
                    // CONNECTED passes session.isActive(), which is true only for a relay
                    // connection, as the paired flag.
                    listener.onPairingStateChanged(session.isActive());
                }
                break;
        }
    }

    @Override
    public void disconnect() {
        session.disconnect();
    }

    @Override
    public boolean isConnected() {
        return session.getState() == WebRtcCallManager.SessionState.CONNECTED;
    }
}
