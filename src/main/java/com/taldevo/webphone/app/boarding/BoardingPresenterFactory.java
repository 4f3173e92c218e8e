/*
 * Wires BoardingPresenterImpl from the PairingManager singleton and new helpers built on each
 * createPresenter call. Only IntentSettingsNavigator gets the activity given to the constructor.
 */
package com.taldevo.webphone.app.boarding;

import android.app.Activity;
import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.settings.DisconnectAction;
import com.taldevo.webphone.settings.IntentSettingsNavigator;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.WebLinkTokenHandler;

/**
 * Builds the home screen's presenter. Links open from the activity, so they run in its task;
 * everything that outlives the screen gets the application context.
 */
public class BoardingPresenterFactory {
    private final Activity activity;

    public BoardingPresenterFactory(Activity activity) {
        this.activity = activity;
    }

    public BoardingContract.BoardingPresenter createPresenter(Context context) {
        // The context passed here can be any context; only its application context is used, so it
        // need not be the same activity the factory holds.
        Context appContext = context.getApplicationContext();
        // The auth flag is read once here and fixes which unpair request the presenter makes for
        // its whole lifetime.
        return new BoardingPresenterImpl(
                appContext,
                PairingManager.getInstance(),
                new DeviceCheck(),
                new WebRtcCallSession(),
                new NetworkMonitor(appContext),
                new WebLinkTokenHandler(new SessionConnectorImpl(appContext)),
                new IntentSettingsNavigator(activity),
                new DisconnectAction(),
                new AnonymousAuthHelper(appContext),
                FeatureFlagsProvider.getFeatures(appContext).isAuthEnabled());
    }
}
