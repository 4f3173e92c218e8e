package com.taldevo.webphone.shareFeed.logic;

import com.taldevo.webphone.alert.AlertFactory;
import com.taldevo.webphone.alert.DefaultAlertNotifier;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.session.SessionStateRegistry;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedAlertCondition;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.WebRtcClientManager;

import app.log.Logger;

/**
 * The share feed's link to the PC: while the feed shows, it follows the session and the network,
 * raises the network alert when the network is gone, and, when an item is to be sent while no
 * session runs, connects on demand: discovery finds the paired PC's room and the session connector
 * joins it.
 */
public class ShareFeedCoordinator implements SessionStateRegistry.SessionStateListener, NetworkMonitor.NetworkListener {
    private static final String TAG = "ShareFeedCoordinator";

    private final PairingManager pairingStatus;
    private final SessionStateRegistry sessionState;
    private final NetworkMonitor networkMonitor;
    private final ShareFeedAlertCondition alertCondition;
    private final DefaultAlertNotifier alertNotifier;
    private final DeviceCheck deviceCheck;
    private final WebRtcClientManager discovery;
    private final boolean connectOnDemand;
    private final SessionConnectorImpl sessionConnector;
    private Runnable onConnected;

    public ShareFeedCoordinator(PairingManager pairingStatus, SessionStateRegistry sessionState,
            NetworkMonitor networkMonitor, ShareFeedAlertCondition alertCondition, DefaultAlertNotifier alertNotifier,
            DeviceCheck deviceCheck, WebRtcClientManager discovery, boolean connectOnDemand,
            SessionConnectorImpl sessionConnector) {
        this.pairingStatus = pairingStatus;
        this.sessionState = sessionState;
        this.networkMonitor = networkMonitor;
        this.alertCondition = alertCondition;
        this.alertNotifier = alertNotifier;
        this.deviceCheck = deviceCheck;
        this.discovery = discovery;
        this.connectOnDemand = connectOnDemand;
        this.sessionConnector = sessionConnector;
    }

    /**
     * Follows the session and the network; onConnected runs each time the PC's session connects.
     */
    public void start(Runnable onConnected) {
        this.onConnected = onConnected;
        sessionState.addListener(this);
        networkMonitor.startMonitoring(this);
    }

    public void stop() {
        sessionState.removeListener(this);
        networkMonitor.stopMonitoring();
        discovery.stop();
        discovery.removeListener();
        onConnected = null;
    }

    public boolean isConnected() {
        return sessionState.isConnected();
    }

    /**
     * Without a session, a paired phone on a network looks for its PC's room and joins it; without
     * a network the network alert is raised instead.
     */
    public void connect() {
        if (!connectOnDemand || sessionState.isConnected() || !pairingStatus.isPaired()) {
            return;
        }
        if (!networkMonitor.isConnected()) {
            onNetworkChanged(false);
            return;
        }
        Logger.debug(TAG, "connect on demand to " + deviceCheck.getClientId());
        discovery.addListener(room -> {
            discovery.stop();
            discovery.removeListener();
            sessionConnector.connectWebRtcInstance(room.getRoomId(), room.getToken());
        });
        discovery.start();
    }

    public void alert(AlertFactory.AlertType type) {
        if (alertCondition.shouldShowAlert()) {
            alertNotifier.dispatch(type);
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (!connected) {
            alert(AlertFactory.AlertType.NETWORK_ALERT);
        }
    }

    @Override
    public void onPairingStateChanged(boolean isPaired) {
        Runnable current = onConnected;
        if (current != null) {
            current.run();
        }
    }
}
