/*
 * Wraps the rtc session owned by the WebRTCSessionService binder in the ServiceLocator. The binder
 * is looked up on every call, so queries return null or false while it is absent. After
 * setListener, a change listener is told when the rtc session's state or relay changes, and when
 * the binder is registered or unregistered. A newly registered binder gets the state and relay
 * callbacks attached before the listener is notified. All callbacks, and listener setup and
 * teardown, run on a Handler bound to the constructing thread.
 */
package com.taldevo.webphone.session;

import android.os.Handler;

import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import com.taldevo.webphone.core.util.locator.ServiceLocator;

public class WebRtcCallSession implements CallSession {
    private ServiceLocator.ServiceListener serviceListener = new ServiceLocator.ServiceListener() {

        private void handleUnregistered(Class cls) {
            // Only a notification is sent; the getters return null or false once the locator no
            // longer returns the binder.
            if (cls == WebRTCSessionService.SessionBinder.class) {
                notifyListener();
            }
        }

        // Callbacks are attached here because setListener may have run while no binder existed,
        // and then it attached nothing.
        private void handleRegistered(Class cls) {
            if (cls == WebRTCSessionService.SessionBinder.class) {
                registerServiceCallbacks();
                notifyListener();
            }
        }

        @Override
        public void onServiceRegistered(Class<?> cls) {
            handler.post(() -> handleRegistered(cls));
        }

        @Override
        public void onServiceUnregistered(Class<?> cls) {
            handler.post(() -> handleUnregistered(cls));
        }
    };

    private ConnectionNotifier.ChangeListener listener;
    /**
     * Kept as fields so that the same instances passed to register can later be passed to
     * unregister.
     */
    private WebRtcCallManager.SessionStateListener stateListener = state -> onStateChanged(state);
    private WebRtcCallManager.RelayListener muteListener = state -> onMuteChanged(state);
    private Handler handler = new Handler();

    private WebRTCSessionService.SessionBinder getService() {
        return ServiceLocator.getInstance().get(WebRTCSessionService.SessionBinder.class);
    }

    /**
     * The state argument is not forwarded; listeners re-read what they need through the getters.
     */
    private void onStateChanged(WebRtcCallManager.SessionState state) {
        handler.post(() -> notifyListener());
    }

    private void onMuteChanged(boolean isMuted) {
        handler.post(() -> notifyListener());
    }

    @Override
    public boolean isActive() {
        WebRTCSessionService.SessionBinder service = getService();
        // Active means the rtc session reports a relay connection; it is false when there is no
        // binder.
        return service != null && service.getRtcSession().isRelayConnection();
    }

    @Override
    public String getRemoteName() {
        WebRTCSessionService.SessionBinder service = getService();
        return (service != null) ? service.getRtcSession().getConnectionDetails() : null;
    }

    @Override
    public String getRemoteAddress() {
        WebRTCSessionService.SessionBinder service = getService();
        return (service != null) ? service.getRtcSession().getConnectionType() : null;
    }

    @Override
    public WebRtcCallManager.SessionState getState() {
        WebRTCSessionService.SessionBinder service = getService();
        return (service != null) ? service.getRtcSession().getSessionState() : null;
    }

    @Override
    public void stop() {
        handler.post(this::stopListening);
    }

    @Override
    public void disconnect() {
        // Disconnecting releases the rtc session through setMuted with a false flag; with no
        // binder it does nothing.
        setMuted(false);
    }

    @Override
    public void setListener(ConnectionNotifier.ChangeListener listener) {
        handler.post(() -> startListening(listener));
    }

    @Override
    public void setMuted(boolean isMuted) {
        WebRTCSessionService.SessionBinder service = getService();
        if (service != null) {
            service.getRtcSession().releaseSession(isMuted);
        }
    }

    @Override
    public String getSessionId() {
        WebRTCSessionService.SessionBinder service = getService();
        if (service != null) {
            return service.getRtcSession().getRemoteSessionId();
        }
        return null;
    }

    @Override
    public <T> T getComponent(Class<T> type) {
        // components are only handed out while the session is connected
        WebRTCSessionService.SessionBinder service = getService();
        if (service != null
                && service.getRtcSession() != null
                && service.getRtcSession().getSessionState() == WebRtcCallManager.SessionState.CONNECTED) {
            return service.getSessionManager().getService(type);
        }
        return null;
    }

    /**
     * Callbacks are attached to any binder present now, and the locator listener covers a binder
     * that arrives later.
     */
    private void startListening(ConnectionNotifier.ChangeListener listener) {
        this.listener = listener;
        registerServiceCallbacks();
        ServiceLocator.getInstance().registerListener(serviceListener);
    }

    /**
     * The listener is cleared first, so callbacks still queued on the handler notify no one.
     */
    private void stopListening() {
        listener = null;
        unregisterServiceCallbacks();
        ServiceLocator.getInstance().unregisterListener(serviceListener);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    private void registerServiceCallbacks() {
        WebRTCSessionService.SessionBinder service = getService();
        if (service != null) {
            service.getRtcSession().registerStateListener(stateListener);
            service.getRtcSession().registerRelayListener(muteListener);
        }
    }

    private void unregisterServiceCallbacks() {
        WebRTCSessionService.SessionBinder service = getService();
        if (service != null) {
            service.getRtcSession().unregisterStateListener(stateListener);
            service.getRtcSession().unregisterRelayListener(muteListener);
        }
    }
}
