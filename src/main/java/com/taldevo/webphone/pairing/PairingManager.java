/*
 * Keeps the device's trusted-client record in step with the signaling server and the call session,
 * and reports each outcome to listeners. A single lazily created instance listens to a
 * WebRtcCallSession. A connected session with an id stores that id as the trusted client and
 * reports paired, and a disconnected session triggers verifyPairing. verifyPairing asks the
 * server, through one of two calls chosen by the multi-account flag, whether the stored client is
 * still valid; when it is not, the record is cleared and unpaired is reported.
 */
package com.taldevo.webphone.pairing;

import android.content.Context;
import android.text.TextUtils;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.TrustedClientStatus;
import com.taldevo.signal.model.QueryTrustedClientsResponse;
import com.taldevo.signal.model.VerifyDeviceResponse;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.reporting.ConfigHelper;
import com.taldevo.webphone.session.ConnectionNotifier;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import app.log.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PairingManager implements PairingController {

    private static final String TAG = "d";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PairingManager instance;

    private final DeviceCheck trustedClients = new DeviceCheck();
    private ConnectionNotifier.ChangeListener sessionListener = () -> onSessionChanged();
    private Vector<PairingController.PairingListener> listeners;
    private WebRtcCallSession session;
    /**
     * Set through setPaired; while true, verifyPairing returns without checking anything.
     */
    private boolean paired;

    private PairingManager() {
        this.session = new WebRtcCallSession();
        registerSessionListener();
    }

    public static PairingManager getInstance() {
        // The unlocked read skips the lock once the instance exists, and the second read under the
        // lock stops two threads from both constructing one.
        if (instance == null) {
            synchronized (PairingManager.class) {
                if (instance == null) {
                    instance = new PairingManager();
                }
            }
        }
        return instance;
    }

    private void onSessionChanged() {

        // Nothing is done while the application context is unavailable.
        if (WebPhoneApplication.getInstance().getApplicationContext() == null) return;

        if (session.getState() == WebRtcCallManager.SessionState.CONNECTED) {
            Logger.debug(TAG, "mSessionLifeCycle connected listener id " + session.getSessionId());
            // A connected session without an id stores nothing and notifies no one; states other
            // than connected and disconnected are ignored.
            if (session.getSessionId() != null) {
                //Store the trusted session ID
                trustedClients.setClientId(session.getSessionId());
                notifyListeners(true);
            }
        } else if (session.getState() == WebRtcCallManager.SessionState.DISCONNECTED) {
            // A disconnect does not clear the record; it asks the server whether the stored client
            // is still trusted.
            verifyPairing();//need to verify
        }
    }

    private void registerSessionListener() {
        session.setListener(sessionListener);
    }


    /** Whether a trusted client is stored. */
    public boolean isPaired() {
        // Reflects only the stored client record, not the flag set by setPaired.
        return trustedClients.hasClientId();
    }

    /** Stores the session id that pairing returned as the trusted client. */
    public void setPairedSid(String sid) {
        trustedClients.setPairedSid(sid);
    }

    @Override
    public void setPaired(boolean val) {
        this.paired = val;
    }

    @Override
    public void verifyPairing() {
        Context context = WebPhoneApplication.getInstance().getApplicationContext();
        if (paired) return;
        // With no stored client there is nothing to verify, so the else branch reports unpaired at
        // once.
        if (trustedClients.hasClientId()) {
            // The multi-account flag picks the call: a session-state check or the full
            // trusted-client list.
            if (FeatureFlagsProvider.getFeatures(context).isMultiAccount()) {
                SignalApi.fetchSessionState(context, new TransferCallback<VerifyDeviceResponse>() {
                    @Override
                    public void onFailure(ApiException exception, int i, Map<String, List<String>> map) {
                        // On failure the stored client is kept and listeners are not called.
                        Logger.debug(TAG, "failed to verify device " + exception.getMessage());
                    }

                    @Override
                    public void onSuccess(VerifyDeviceResponse sessionState, int i, Map<String, List<String>> map) {
                        // A null response changes nothing and notifies no one.
                        if (sessionState != null) {
                            if (!sessionState.isValid()) { //not paired
                                // Invalid session: the client id, push tokens and device name are
                                // cleared and the config helper reset before listeners hear
                                // unpaired.
                                trustedClients.setClientId(null);
                                AppPreferences.setFcmToken(context, null);
                                AppPreferences.setPushyToken(context, null);
                                AppPreferences.setDeviceName(context, null);
                                ConfigHelper.INSTANCE.reset(context);
                                notifyListeners(false);
                            } else {
                                notifyListeners(true);
                            }
                        }
                    }
                });
            } else {
                SignalApi.fetchDeviceInfo(context, new TransferCallback<QueryTrustedClientsResponse>() {
                    @Override
                    public void onFailure(ApiException exception, int i, Map<String, List<String>> map) {
                        Logger.debug(TAG, "failed to query trusted clients " + exception.getMessage());
                    }

                    @Override
                    public void onSuccess(QueryTrustedClientsResponse info, int i, Map<String, List<String>> map) {
                        // A null response or list leaves the record untouched and notifies no one;
                        // an empty list means no trusted clients, so the record is cleared.
                        if (info != null && info.getTrustedClients() != null) {
                            if (info.getTrustedClients().isEmpty()) {
                                trustedClients.setClientId(null);
                                notifyListeners(false);
                            } else {

                                boolean containsClientId = false;
                                String clientId = trustedClients.getClientId();
                                // Looks for the stored id among non-empty client ids. With stored
                                // abc and clients "" and xyz nothing matches, so the record is
                                // cleared and unpaired is reported.
                                for (TrustedClientStatus client : info.getTrustedClients()) {
                                    if (!TextUtils.isEmpty(client.getClientId()) && client.getClientId().equals(clientId)) {
                                        containsClientId = true;
                                        break;
                                    }
                                }

                                if (!containsClientId) {
                                    trustedClients.setClientId(null);
                                    notifyListeners(false);
                                } else {
                                    // Match found: listeners hear paired and the paired flag is
                                    // cleared.
                                    notifyListeners(true);
                                    paired = false;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            notifyListeners(false);
        }
    }

    @Override
    public void notifyListeners(boolean isPaired) {
        // Before the first addListener the list does not exist, so the notification is dropped.
        if (listeners == null) {
            Logger.debug(TAG, "updateListeners canceled");
            return;
        }

        Logger.debug(TAG, "updateListeners isPaired: " + isPaired);
        // Iterates a copy, so a listener can add or remove listeners during its callback without
        // changing who is called this round.
        Vector<PairingController.PairingListener> tmpListeners = new Vector<>(listeners);
        Iterator<PairingController.PairingListener> iterator = tmpListeners.iterator();
        while (iterator.hasNext()) {
            PairingController.PairingListener listener = iterator.next();
            listener.onPairingChanged(isPaired);
        }
    }

    @Override
    public void removeListener(PairingController.PairingListener listener) {
        if (listeners != null) {
            Logger.debug(TAG, "removeListener " + listener);
            listeners.remove(listener);
        }
    }

    @Override
    public void addListener(PairingController.PairingListener listener) {
        if (listeners == null) {
            listeners = new Vector<>();
        }
        // Duplicates by equals are ignored, so each listener is called once per notification.
        if (!listeners.contains(listener)) {
            Logger.debug(TAG, "addListener " + listener);
            listeners.add(listener);
        }
    }
}
