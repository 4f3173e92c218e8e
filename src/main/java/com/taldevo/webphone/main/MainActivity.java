/*
 * Hosts the main flow of the app. On each resume it sends the user to SetupActivity while
 * onboarding is unfinished; otherwise it handles the launching intent and shows either
 * ConnectedFragment or ConnectToPcFragment, depending on the WebRtcCallSession state. A session
 * listener set in onResume repeats that fragment choice on every state change, and onPause stops
 * the session. Pairing starts from ConnectToPcFragment through startPairing, which asks for camera
 * permission when needed and then opens WebRTCPairingActivity. A bundle in the launching intent
 * can also make this activity request a named permission and then finish after the result.
 */
package com.taldevo.webphone.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.log.Logger;
import app.permissions.BatteryOptimizationHelper;
import app.services.ServiceFactory;
import com.taldevo.webphone.permissions.PermissionUtils;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.boardingfactory.BoardingFactory;
import com.taldevo.webphone.helpers.FragmentUtils2;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.session.ConnectionNotifier.ChangeListener;
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.setup.DeviceNameUpdater;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.webrtc.AccountCodeResolver;
import com.taldevo.webphone.webrtc.WebLinkTokenHandler;
import com.taldevo.webphone.webrtc.WebRTCPairingActivity;
import com.taldevo.webphone.webrtc.WebRtcCallManager.SessionState;

import me.pushy.sdk.Pushy;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * onActivityResult handles the result for REQUEST_SETUP, and onRequestPermissionsResult
     * handles the one for REQUEST_CAMERA.
     */
    private static final int REQUEST_SETUP = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_PAIRING = 3;
    public static final int REQUEST_PERMISSION = 4;
    /**
     * Keys read from the "bundle" extra of the launching intent: a true EXTRA_REQUEST_PERMISSION,
     * together with a name under EXTRA_REQUEST_PERMISSION_NAME, makes this activity request that
     * permission.
     */
    public static final String EXTRA_REQUEST_PERMISSION = "requestPermission";
    public static final String EXTRA_REQUEST_PERMISSION_NAME = "requestPermissionName";
    private BroadcastReceiver receiver;
    private AnalyticsTracker tracker;
    private WebRtcCallSession sessionManager;

    private AccountCodeResolver pairingController;
    private PermissionChecker deviceCapabilities;
    private final ChangeListener sessionListener = () -> onSessionStateChanged();

    private void startPairingScreen() {
        Intent intent = new Intent(this, WebRTCPairingActivity.class);
        // Both display extras are set to true for the pairing screen, and its result comes back
        // under REQUEST_PAIRING.
        intent.putExtra("EXTRAS_SHOW_TITLE", true);
        intent.putExtra("EXTRAS_SHOW_DIALOG", true);
        startActivityForResult(intent, REQUEST_PAIRING);
    }

    /**
     * With isRemote true, the transaction gets slide animations and goes on the back stack, so
     * Back returns to the previous fragment. With false, the fragment is replaced without a
     * history entry.
     */
    private void showFragment(Fragment newFragment, boolean isRemote) {
        // Returns early when this fragment instance is already showing, which skips a redundant
        // transaction.
        if (FragmentUtils2.isFragmentShowing(this, newFragment)){
            return;
        }
        // The placeholder is made visible before the replacement, so the new fragment has a
        // visible container.
        findViewById(R.id.fragmentPlaceHolder).setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isRemote) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            transaction.addToBackStack(null);
        }

        transaction.replace(R.id.fragmentPlaceHolder, newFragment).commit();
        Logger.debug(TAG, "AddFragment: " + newFragment.getClass().getSimpleName());
    }

    /**
     * Reads the "bundle" extra and, when it asks for a permission, requests it with request code
     * 0. No case in onRequestPermissionsResult matches that code, but its bundle check still
     * finishes the activity.
     */
    private void handlePermissionRequest(Intent intent) {
        Bundle playloadBundle = intent.getBundleExtra("bundle");
        if (playloadBundle != null) {
            Logger.debug(TAG, "got bundle");
            boolean requestPermission = playloadBundle.getBoolean(EXTRA_REQUEST_PERMISSION, false);
            String permissionName = playloadBundle.getString(EXTRA_REQUEST_PERMISSION_NAME);
            if (requestPermission) {
                Logger.debug(TAG, "requesting permission");
                // Runtime permission requests exist only from API 23 (M), so older versions skip
                // the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{permissionName}, 0);
                }

            }

        }
    }

    /**
     * With isSavta, setup is needed until the full required permission set is granted. Other
     * feature sets check isPermissionMissing, passing true as its second argument.
     */
    private static boolean needsSetupForFeatures(Context context, FeatureFlags features) {
        if (features.isSavta()) {
            return !PermissionUtils.hasRequiredPermissions(context);
        } else {
            return PermissionUtils.isPermissionMissing(context, true);
        }
    }

    /**
     * Onboarding is needed when any check fails; the checks run left to right and stop at the
     * first true term. Example: an authorized user who finished both onboarding steps, with the
     * battery optimization flag off, needs setup only if needsSetupForFeatures returns true. With
     * the flag on, an exemption that can still be requested also forces onboarding.
     */
    private static boolean needsOnboarding(Context context) {
        AuthStateManager2 logic = AuthStateManager2.getInstance(context);
        FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
        return
                !logic.getAuthState().isAuthorized() ||
                !AppPreferences.isSimplePermissionsOnboarding(context) ||
                !AppPreferences.isNotifOnboardingDone(context) ||
                (features.isPermissionsBatteryOptimization() &&
                        BatteryOptimizationHelper.canRequestExemption(context)) ||
                needsSetupForFeatures(context, features);
    }

    private void onSessionStateChanged() {
        Logger.debug(TAG, "session state change");
        updateFragment();
    }

    private void handleIntent() {
        // Passes the launching intent, with the application context, to the WebLinkTokenHandler
        // built in onCreate.
        pairingController.launchAccount(getApplicationContext(), getIntent());
    }

    private void trackEvent(String event) {
        OnboardingAnalytics.sendOnboardingStep(tracker, event);
    }

    private void openSetup() {
        Intent intent = new Intent(this, SetupActivity.class);
        startActivityForResult(intent, REQUEST_SETUP);
    }

    /**
     * CONNECTED and CONNECTING both map to ConnectedFragment, which draws its own connecting
     * layout; any other state maps to ConnectToPcFragment. Each branch returns when a fragment of
     * that class is already present, so repeated state callbacks do not rebuild the screen, and
     * the "Connect to PC" analytics step is sent only when that fragment is newly shown.
     */
    private void updateFragment() {
        Fragment newFragment;
        SessionState state = sessionManager.getState();
        if (state == SessionState.CONNECTED) {
            if (FragmentUtils2.containsFragmentOfClass(this, ConnectedFragment.class)) {
                return;
            }
            newFragment = new ConnectedFragment();
            showFragment(newFragment, false);
        } else if (state == SessionState.CONNECTING) {
            if (FragmentUtils2.containsFragmentOfClass(this, ConnectedFragment.class)) {
                return;
            }
            newFragment = new ConnectedFragment();
            showFragment(newFragment, false);
        } else {
            if (FragmentUtils2.containsFragmentOfClass(this, ConnectToPcFragment.class)) {
                return;
            }
            trackEvent("Connect to PC");
            newFragment = new ConnectToPcFragment();
            showFragment(newFragment, false);
        }


    }

    /**
     * Called by ConnectToPcFragment's connect button. With camera permission the pairing screen
     * opens at once; otherwise the answer arrives in onRequestPermissionsResult under
     * REQUEST_CAMERA, which opens the screen if permission was granted.
     */
    public void startPairing() {
        Logger.debug(TAG, "startPairing");
        if (deviceCapabilities.hasCameraPermission()) {
            Logger.debug(TAG, "Start Scanning");
            startPairingScreen();
        } else {
            Logger.debug(TAG, "request Camera Permissions");
            trackEvent("Connect to PC - requesting camera permissions");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA,
                    },
                    REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful setup leads to showing the right fragment; any other setup result finishes
        // this activity.
        if (requestCode == REQUEST_SETUP) {
            if (resultCode == RESULT_OK) {
                updateFragment();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initLogging(this);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.main_activity);
        // The pairing controller wraps a session connector built on the application context rather
        // than on this activity.
        pairingController = new WebLinkTokenHandler(
                new SessionConnectorImpl(getApplicationContext()));
        tracker = ServiceFactory.provideMixpanel(this);
        sessionManager = new WebRtcCallSession();
        Pushy.listen(this);
        deviceCapabilities = BoardingFactory.createSetupHelper(getApplicationContext());
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        // Stops the session, which onResume registers again with setListener. The receiver is
        // unregistered only when present and is then cleared, so a later pause does not unregister
        // it a second time.
        sessionManager.stop();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult");
        // When the launching bundle asked for a permission, the activity finishes on any
        // permission result, granted or denied.
        Bundle playloadBundle = getIntent().getBundleExtra("bundle");
        if (playloadBundle != null) {
            Logger.debug(TAG, "got bundle");
            boolean requestPermission = playloadBundle.getBoolean(EXTRA_REQUEST_PERMISSION, false);
            if (requestPermission) {
                finish();
            }

        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Only the camera permission was requested, so exactly one granted result must
                // come back before the pairing screen opens.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPairingScreen();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // The listener is set on every resume, even when the onboarding check below returns early.
        sessionManager.setListener(sessionListener);
        // While onboarding is unfinished, setup opens and the remaining resume work waits for a
        // later resume.
        if (needsOnboarding(this)) {
            openSetup();
            return;
        }
        // The intent is handled and the fragment chosen before the permission request and before
        // the push token and device name updates.
        handleIntent();
        updateFragment();
        handlePermissionRequest(getIntent());
        PushTokenUpdater.updatePushToken(this);
        DeviceNameUpdater.updateDeviceName(this);

    }
}
