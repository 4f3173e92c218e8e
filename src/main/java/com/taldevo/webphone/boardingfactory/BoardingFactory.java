/*
 * Wires a BoardingPresenterImpl from the application context, concrete helpers and the shared
 * PairingManager instance, so callers need only a context. One PermissionChecker goes to both the
 * presenter and BoardingStagesProvider, so the stage list and the presenter's permission checks
 * rely on the same object. createSetupHelper is also public for building that checker alone.
 */
package com.taldevo.webphone.boardingfactory;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.boarding.BoardingContract;
import com.taldevo.webphone.boarding.BoardingPresenterImpl;
import com.taldevo.webphone.boarding.BoardingStagesProvider;
import com.taldevo.webphone.boarding.StageStore;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.settings.SettingsNavigatorProvider;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.WebLinkTokenHandler;

import app.services.ServiceFactory;

/**
 * Factory for creating {@link BoardingPresenterImpl} instances.
 */
public class BoardingFactory {

    /**
     * Create a new boarding presenter.
     *
     * @param context any context; its application context is used.
     * @return boarding presenter implementation.
     */
    public static BoardingContract.BoardingPresenter createPresenter(Context context) {
        // Every dependency receives the application context, so none of them holds the caller's
        // Activity.
        Context appContext = context.getApplicationContext();
        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        // createSetupHelper looks up feature flags itself, separately from the lookup above.
        PermissionChecker setupHelper = createSetupHelper(appContext);

        // Argument order must match the constructor: the NetworkMonitor fills the connectivity
        // slot, and a new StageStore still reads the stage flags already persisted in preferences.
        return new BoardingPresenterImpl(
                appContext,
                new WebLinkTokenHandler(new SessionConnectorImpl(appContext)),
                SettingsNavigatorProvider
                        .INSTANCE.createNavigator(appContext),
                ServiceFactory.provideMixpanel(appContext),
                new NetworkMonitor(appContext),
                setupHelper,
                new BoardingStagesProvider(appContext, featureFlags, setupHelper),
                PairingManager.getInstance(),
                new AnonymousAuthHelper(appContext),
                featureFlags,
                new StageStore(appContext),
                new DeviceCheck()
        );
    }

    /**
     * Always resolves the application context first, whatever context is passed.
     */
    public static PermissionChecker createSetupHelper(Context context) {
        Context appContext = context.getApplicationContext();

        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(appContext);
        return new PermissionChecker(appContext, featureFlags);
    }
}
