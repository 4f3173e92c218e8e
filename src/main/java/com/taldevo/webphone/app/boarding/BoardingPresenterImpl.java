/*
 * Connects pairing and network reports to a BoardingView. attachView registers with the
 * PairingController and the NetworkMonitor, and onPause unregisters from both, so attachView must
 * run again on each resume for reports to flow. Every report goes through reportPairingState,
 * which posts to the main thread and reads the session state and externalScan when the post runs.
 * unpair chooses between two server calls by authEnabled. Each success ends in onUnpaired, which
 * sends false to the controller's listeners, and each failure ends in onUnpairFailed, which posts
 * the failure to the view.
 */
package com.taldevo.webphone.app.boarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.ClearTrustedClientsResponse;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingController;
import com.taldevo.webphone.reporting.ConfigHelper;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.settings.Disconnector;
import com.taldevo.webphone.settings.SettingsNavigator;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.AccountCodeResolver;

import java.util.List;
import java.util.Map;

import app.log.Logger;

/**
 * Follows the pairing state and the network for the home screen while it is resumed, and runs its
 * drawer actions. Pairing and network reports arrive on any thread; the view gets them on the main
 * thread.
 */
public class BoardingPresenterImpl implements BoardingContract.BoardingPresenter,
        PairingController.PairingListener, NetworkMonitor.NetworkListener {

    private static final String TAG = "BoardingPresenter";

    private final Context context;
    private final PairingController pairingController;
    private final DeviceCheck pairedDevice;
    private final WebRtcCallSession session;
    private final NetworkMonitor networkMonitor;
    private final AccountCodeResolver linkHandler;
    private final SettingsNavigator navigator;
    private final Disconnector disconnector;
    private final AnonymousAuthHelper authHelper;
    private final boolean authEnabled;
    /**
     * This handler is bound to the main looper; every call to the view goes through it, because
     * callbacks come from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by attachView; the null checks cover calls that arrive before any view is attached.
     */
    private BoardingContract.BoardingView view;
    /**
     * Set when the app was opened by a pairing link scanned outside the app; cleared when the
     * pairing screen comes back cancelled.
     */
    private boolean externalScan;

    public BoardingPresenterImpl(Context context,
                                 PairingController pairingController,
                                 DeviceCheck pairedDevice,
                                 WebRtcCallSession session,
                                 NetworkMonitor networkMonitor,
                                 AccountCodeResolver linkHandler,
                                 SettingsNavigator navigator,
                                 Disconnector disconnector,
                                 AnonymousAuthHelper authHelper,
                                 boolean authEnabled) {
        this.context = context;
        this.pairingController = pairingController;
        this.pairedDevice = pairedDevice;
        this.session = session;
        this.networkMonitor = networkMonitor;
        this.linkHandler = linkHandler;
        this.navigator = navigator;
        this.disconnector = disconnector;
        this.authHelper = authHelper;
        this.authEnabled = authEnabled;
    }

    /**
     * The stored pairing is shown at once; the server check that follows corrects it.
     */
    @Override
    public void attachView(BoardingContract.BoardingView view) {
        this.view = view;
        // The presenter registers before verifyPairing starts, so a change that the check reports
        // to the controller's listeners reaches it.
        pairingController.addListener(this);
        networkMonitor.startMonitoring(this);
        reportPairingState(pairedDevice.hasPairedSid());
        pairingController.verifyPairing();
    }

    @Override
    public void handleIntent(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        // The flag is set only when the link's host passes isAccountCode. An intent with no data
        // leaves the flag unchanged, and launchAccount is still called with the intent as it came.
        if (uri != null && linkHandler.isAccountCode(context, uri.getHost())) {
            externalScan = true;
        }
        linkHandler.launchAccount(context, intent);
    }

    @Override
    public void onPause() {
        pairingController.removeListener(this);
        networkMonitor.stopMonitoring();
    }

    @Override
    public boolean isConnected() {
        return networkMonitor.isConnected();
    }

    @Override
    public void onPairedSession(String sid) {
        Logger.debug(TAG, "paired, sid " + sid);
        // Finishing a pairing ends the external-scan state. A null sid keeps the stored pairing
        // and only re-reports it.
        externalScan = false;
        if (sid != null) {
            pairedDevice.setPairedSid(sid);
        }
        reportPairingState(pairedDevice.hasPairedSid());
    }

    @Override
    public void onScanCancelled() {
        externalScan = false;
        reportPairingState(pairedDevice.hasPairedSid());
    }

    @Override
    public void disconnect(Activity activity) {
        // The callback re-reports the stored pairing state; reportPairingState posts to the main
        // thread, whatever thread the disconnector calls back on.
        disconnector.disconnect(activity, () -> reportPairingState(pairedDevice.hasPairedSid()));
    }

    /**
     * As on the settings screen: with auth the server forgets this device and the local sign-in is
     * cleared; without it, a successful settings fetch clears the trusted clients.
     */
    @Override
    public void unpair() {
        if (authEnabled) {
            SignalApi.disconnectDevice(context, new TransferCallback<Void>() {
                @Override
                public void handleSuccess(Void result, int statusCode, Map<String, List<String>> headers) {
                    // On success the local sign-in, the push tokens and the device name are
                    // cleared first; then onUnpaired runs the shared cleanup.
                    authHelper.logout();
                    AppPreferences.setFcmToken(context, null);
                    AppPreferences.setPushyToken(context, null);
                    AppPreferences.setDeviceName(context, null);
                    onUnpaired();
                }

                @Override
                public void handleFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    onUnpairFailed(statusCode);
                }
            });
        } else {
            SignalApi.fetchSettings(context, new TransferCallback<ClearTrustedClientsResponse>() {
                @Override
                public void handleSuccess(ClearTrustedClientsResponse result, int statusCode, Map<String, List<String>> headers) {
                    onUnpaired();
                }

                @Override
                public void handleFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    onUnpairFailed(statusCode);
                }
            });
        }
    }

    @Override
    public void openFolders() {
        // Without an attached view this does nothing.
        if (view != null) {
            view.openFileBrowser();
        }
    }

    @Override
    public void openPrivacyPolicy() {
        navigator.openPrivacyPolicy();
    }

    @Override
    public void openTermsOfUse() {
        navigator.openTermsOfUse();
    }

    @Override
    public void onPairingChanged(boolean isPaired) {
        reportPairingState(isPaired);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // The connected value is not used here; the view is re-sent the stored pairing state and
        // can ask isConnected itself.
        reportPairingState(pairedDevice.hasPairedSid());
    }

    private void onUnpaired() {
        Logger.debug(TAG, "unpair success");
        // The session is muted and the stored device and config are reset before listeners hear
        // false, so a listener that reads hasPairedSid sees the device already cleared.
        session.setMuted(true);
        pairedDevice.setPairedDevice(null);
        ConfigHelper.INSTANCE.reset(context);
        pairingController.notifyListeners(false);
    }

    private void onUnpairFailed(int statusCode) {
        Logger.debug(TAG, "unpair fail " + statusCode);
        // The failure callback may arrive on any thread, so the view is reached through the main
        // handler.
        mainHandler.post(() -> {
            if (view != null) {
                view.showUnpairFailure();
            }
        });
    }

    private void reportPairingState(boolean isPaired) {
        // isPaired is captured when the post is queued, but the session state and externalScan are
        // read when it runs. For example, onScanCancelled clears the flag and then posts, so the
        // view receives false.
        mainHandler.post(() -> {
            if (view != null) {
                view.onPairingStateChanged(session.getState(), isPaired, externalScan);
            }
        });
    }
}
