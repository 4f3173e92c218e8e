/*
 * Adapts the remote-connect session service, reached through ServiceLocator as its LocalBinder, to
 * the CallSession interface. Every query looks the binder up again, and when none is registered it
 * returns null or false or does nothing. setListener and stop are posted to the handler, where
 * they attach or detach the state and relay callbacks on the WebRtcCallManager plus a
 * ServiceLocator listener. Any callback, bind or unbind then posts refreshListener, so the
 * caller's onChanged always runs on the handler's thread.
 */
package com.taldevo.webphone.app.remote_connect.session;

import android.os.Handler;

import com.taldevo.webphone.session.CallSession;
import com.taldevo.webphone.session.ConnectionNotifier;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import com.taldevo.webphone.core.util.locator.ServiceLocator;

/**
 * Exposes the remote-connect session service as a {@link CallSession}
 */
public class RemoteConnectSessionController implements CallSession {

    /**
     * Both callbacks drop the value they receive and only post a refresh, so callers must read
     * current values back through the getters.
     */
    private final WebRtcCallManager.SessionStateListener stateListener =
            pairingState -> onStateChanged(pairingState);

    private final WebRtcCallManager.RelayListener connectionListener =
            connection -> onConnectionChanged(connection);

    /**
     * If the binder is registered after setListener, registerCallbacks found no service at that
     * time, so onBound attaches the callbacks now. onUnbound only notifies and leaves callback
     * removal to unregisterCallbacks.
     */
    private final ServiceLocator.ServiceListener sessionListener = new ServiceLocator.ServiceListener() {
        private void onBound(Class<?> clazz) {
            if (clazz == RemoteConnectSessionService.LocalBinder.class) {
                registerCallbacks();
                refreshListener();
            }
        }

        private void onUnbound(Class<?> clazz) {
            if (clazz == RemoteConnectSessionService.LocalBinder.class) {
                refreshListener();
            }
        }

        @Override
        public void onServiceRegistered(Class<?> clazz) {
            handler.post(() -> onBound(clazz));
        }

        @Override
        public void onServiceUnregistered(Class<?> clazz) {
            handler.post(() -> onUnbound(clazz));
        }
    };
    private ConnectionNotifier.ChangeListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have a Looper. All listener work is serialised on it.
     */
    private Handler handler =  new Handler();

    private RemoteConnectSessionService.LocalBinder getSessionService() {
        return ServiceLocator.getInstance().get(RemoteConnectSessionService.LocalBinder.class);
    }

    private void onStateChanged(WebRtcCallManager.SessionState pairingState) {
        handler.post(() -> refreshListener());
    }

    private void onConnectionChanged(boolean connection) {
        handler.post(() -> refreshListener());
    }

    /**
     * registerCallbacks covers a service that is already registered, and the ServiceLocator
     * listener covers one that registers later.
     */
    private void registerListener(ConnectionNotifier.ChangeListener listener) {
        this.listener = listener;
        registerCallbacks();
        ServiceLocator.getInstance().registerListener(sessionListener);
    }

    private void unregisterListener() {
        this.listener = null;
        unregisterCallbacks();
        ServiceLocator.getInstance().unregisterListener(sessionListener);
    }

    private void refreshListener() {
        // Copied to a local so the null check and the call use the same reference.
        ConnectionNotifier.ChangeListener l = listener;
        if (l != null) {
            l.onChanged();
        }
    }

    private void registerCallbacks() {
        RemoteConnectSessionService.LocalBinder service = getSessionService();
        if (service != null) {
            service.getWebRtcSession().registerStateListener(stateListener);
            service.getWebRtcSession().registerRelayListener(connectionListener);
        }
    }

    private void unregisterCallbacks() {
        RemoteConnectSessionService.LocalBinder service = getSessionService();
        if (service != null) {
            service.getWebRtcSession().unregisterStateListener(stateListener);
            service.getWebRtcSession().unregisterRelayListener(connectionListener);
        }
    }

    @Override
    public boolean isActive() {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        // Active means a binder is registered and its WebRTC session reports a relay connection.
        return services != null && services.getWebRtcSession().isRelayConnection();
    }

    @Override
    public String getRemoteName() {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        return services != null ? services.getWebRtcSession().getConnectionDetails() : null;
    }

    @Override
    public String getRemoteAddress() {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        return services != null ? services.getWebRtcSession().getConnectionType() : null;
    }

    @Override
    public void stop() {
        handler.post(() -> unregisterListener());
    }

    @Override
    public void disconnect() {
        // Disconnecting releases the WebRTC session through setMuted with false, which forwards
        // that flag to releaseSession.
        setMuted(false);
    }

    @Override
    public void setListener(ConnectionNotifier.ChangeListener l) {
        handler.post(() -> registerListener(l));
    }

    @Override
    public void setMuted(boolean muteMicNotification) {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        if (services != null) {
            services.getWebRtcSession().releaseSession(muteMicNotification);
        }
    }

    @Override
    public String getSessionId() {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        return services != null
                ? services.getWebRtcSession().getRemoteSessionId()
                : null;
    }

    @Override
    public WebRtcCallManager.SessionState getState() {
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        return services != null
                ? services.getWebRtcSession().getSessionState()
                : null;
    }

    @Override
    public <T> T getComponent(Class<T> client) {
        // Components are handed out only while the session state is CONNECTED. In any other state,
        // or with no service, the result is null.
        RemoteConnectSessionService.LocalBinder services = getSessionService();
        if (services != null && services.getWebRtcSession() != null) {
            if (services.getWebRtcSession().getSessionState() ==
                    WebRtcCallManager.SessionState.CONNECTED) {
                return services.getSessionController().getService(client);
            }
        }
        return null;
    }
}
