/*
 * Runs process-wide setup when the app starts and keeps the running instance for getInstance.
 * onCreate stores the instance, runs the application initializer, reports first launch, sets up
 * logging and the reporting config, then passes the anonymous auth tokens to ConfigHelper. With
 * the multi-account feature off they are always passed; with it on, only when the device check
 * passes. An unauthenticated start returns before passing any token.
 */
package com.taldevo.webphone;

import android.app.Application;
import android.util.Log;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.reporting.ConfigHelper;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.setup.FirstLaunchReporter;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.utils.app.ApplicationInitializer;

/**
 * Application class; keeps a static reference to the running instance.
 */
public class WebPhoneApplication extends Application {


    public static final String FILE_PROVIDER_AUTHORITY = "com.example.phoneapp.fileprovider";
    private static WebPhoneApplication instance;
    private static final String TAG = WebPhoneApplication.class.getSimpleName();
    private FirstLaunchReporter setupManager;

    /**
     * Returns null until onCreate has run.
     */
    public static WebPhoneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other step, so getInstance is already non-null for everything onCreate
        // calls after this line.
        instance = this;

        Log.d(TAG, "App created");

        ApplicationInitializer.INSTANCE.initialize(instance);

        instance.setupManager = new FirstLaunchReporter(getApplicationContext());
        instance.setupManager.reportFirstLaunch();

        AppUtils.initLogging(this);

        ConfigHelper.Companion config = ConfigHelper.Companion;
        config.init(this);

        // Fetch feature flags
        FeatureFlags features = FeatureFlagsProvider.getFeatures(this.getApplicationContext());

        // Anonymous authentication helper
        AnonymousAuthHelper authHelper = new AnonymousAuthHelper(this);
        // Consulted only in the multi-account branch below.
        DeviceCheck deviceCheck = new DeviceCheck();
        // If not authenticated then abort
        if (!authHelper.isAuthenticated()) {
            // Returning here leaves any id and access tokens already held by ConfigHelper
            // unchanged.
            return;
        }

        if (!features.isMultiAccount()) {
            // No multi account: pass the tokens on
            config.setIdToken(this, authHelper.getIdToken());
            // The id token is set before the access token in both branches, and each token is read
            // fresh from authHelper.
            config.setAccessToken(this, authHelper.getAccessToken());
        } else {

            if (deviceCheck.isSupported()) {
                // Multi account: pass the tokens on only if the device check passes
                config.setIdToken(this, authHelper.getIdToken());
                config.setAccessToken(this, authHelper.getAccessToken());
            }
        }
    }
}
