/*
 * Runs the settings info screen: it shows the device name and version, opens links through a
 * SettingsNavigator, toggles sound feedback, shares the app, and offers clear-feed and unpair
 * actions behind confirm dialogs. Each of those two buttons is disabled when tapped and enabled
 * again on every way out, so one tap cannot stack a second dialog. Unpairing sends one of two
 * SignalApi requests chosen by the auth feature flag, and only a successful reply resets local
 * state and closes the screen. From onResume until onStop it listens to PairingManager and closes
 * when pairing is lost.
 */
package com.taldevo.webphone.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.ClearTrustedClientsResponse;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.app.settings.SettingsFactory;
import com.taldevo.webphone.app.settings.SettingsPresenter;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AnonymousAuthHelper;
import com.taldevo.webphone.boarding.view.ConfirmDialog;
import com.taldevo.webphone.reporting.ConfigHelper;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingController;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.WebRtcCallSession;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.sharefeed.test.ShareFeedTestActivity;

import app.services.ServiceFactory;
import core.platform.intents.IntentUtils;
import app.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsInfoActivity extends Activity
        implements PairingController.PairingListener, SettingsInfoContract {

    private static final String TAG = SettingsInfoActivity.class.getSimpleName();
    /**
     * Paired-device record; onUnpaired clears it by storing null.
     */
    private final DeviceCheck pairingStore = new DeviceCheck();
    /**
     * The PairingManager singleton, assigned at the end of onCreate. onResume registers this
     * activity with it, and onStop and onPairingChanged unregister it.
     */
    private PairingController connectionListener;
    private WebRtcCallSession connectionManager;
    private AnonymousAuthHelper authManager;
    /**
     * Built by SettingsFactory in onCreate; clearFeed hands the actual clearing to it.
     */
    private SettingsPresenter feedStore;
    private View unpairButton;
    private View clearFeedButton;
    /**
     * Counts taps on the version label since this activity was created; onVersionTapped resets it
     * each time debug mode flips.
     */
    private int versionTapCount = 0;

    @Override
    public void onPairingChanged(boolean isConnected) {
        // disconnected
        if (!isConnected) {
            // Only a lost pairing acts here. The listener is dropped before finishing, so the
            // closing screen is no longer registered for pairing changes.
            connectionListener.removeListener(this);
            finish();
        }
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_screen);
        TextView nameView = findViewById(R.id.settings_deviceName);
        unpairButton = findViewById(R.id.settings_unpairBtn);
        clearFeedButton = findViewById(R.id.settings_clearFeedBtn);
        TextView eula = findViewById(R.id.settings_eula);
        TextView about = findViewById(R.id.settings_about);
        TextView pp = findViewById(R.id.settings_pp);
        TextView version = findViewById(R.id.settings_version);
        ImageView backButton = findViewById(R.id.settings_back);
        Button shareBtn = findViewById(R.id.share_btn);
        SwitchCompat soundFeedbackSwitch = findViewById(R.id.sound_feedback_switch);

        feedStore = SettingsFactory.INSTANCE.create(this);

        //set device name
        nameView.setText(new ConnectingNotifier(getApplicationContext()).getName());
        // A long press on the paired device's name opens the debug feed.
        nameView.setOnLongClickListener(this::openPairingOnLongClick);
        // Released in onDestroy; the auth-enabled unpair success path logs out through it.
        authManager = new AnonymousAuthHelper(getApplicationContext());
        connectionManager = new WebRtcCallSession();

        unpairButton.setOnClickListener(view -> onUnpairClicked(view));

        clearFeedButton.setOnClickListener(view -> onClearFeedClicked(view));

        // set version name
        try {
            // Flags 0 requests only basic package info. If the lookup fails, the version label
            // keeps its layout text and the error is just logged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithException(TAG, "fail to get app version", e);
        }
        version.setOnClickListener(view -> onVersionTapped(view));

        // The provider picks the navigator by locale and receives the application context, which
        // is why IntentSettingsNavigator adds FLAG_ACTIVITY_NEW_TASK before starting any activity.
        SettingsNavigator navigator = SettingsNavigatorProvider.INSTANCE.createNavigator(getApplicationContext());

        about.setOnClickListener(view -> navigator.openAbout());
        pp.setOnClickListener(view -> navigator.openPrivacyPolicy());
        eula.setOnClickListener(view -> navigator.openTermsOfUse());
        backButton.setOnClickListener(view -> onBackClicked(view));
        shareBtn.setOnClickListener(view -> onShareClicked(view));

        // The switch means sound on and the stored flag means muted, so the value is inverted both
        // here and in onSoundFeedbackChanged.
        soundFeedbackSwitch.setChecked(!AppPreferences.isSoundMuted(this));
        soundFeedbackSwitch.setOnCheckedChangeListener((CompoundButton b, boolean c) -> onSoundFeedbackChanged(b, c));

        // Though assigned last, it is ready for onResume, which the lifecycle runs after onCreate,
        // so addListener does not see null.
        connectionListener = PairingManager.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authManager != null) {
            authManager.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectionListener.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listening ends at stop rather than pause, so a paused but still visible screen still
        // closes when pairing is lost.
        connectionListener.removeListener(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onShareClicked(View view) {
        shareApp();
    }

    private void onVersionTapped(View view) {
        // Example: the count starts at 0, and taps one to six only raise it to 6. The seventh tap
        // sees 6 > 5, resets the count to 0 and toggles debug transfer mode, so every toggle takes
        // seven taps.
        if (versionTapCount > 5) {
            versionTapCount = 0;
            boolean val;
            String msg;
            // The new value is the opposite of the stored one, and the toast names the resulting
            // state.
            if (!AppPreferences.isDebugTransferMode(getApplicationContext())) {
                msg = "Debug Transfer Mode Enabled";
                val = true;
            } else {
                msg = "Debug Transfer Mode Disabled";
                val = false;
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            AppPreferences.setDebugTransferMode(getApplicationContext(), val);
        } else {
            versionTapCount++;
        }
    }

    private void onUnpairClicked(View view) {
        // Disabled before the dialog shows; each way out of the dialog, or of the unpair request,
        // re-enables it.
        unpairButton.setEnabled(false);
        showUnpairDialog();
    }

    private void onClearFeedClicked(View view) {
        clearFeedButton.setEnabled(false);
        showClearFeedDialog();
    }

    private void enableUnpairButton() {
        unpairButton.setEnabled(true);
    }

    private void onUnpaired() {
        // Posted to the UI thread because this runs from a SignalApi callback, which need not
        // arrive on the main thread.
        runOnUiThread(() -> {
            enableUnpairButton();
        });

        // These steps run only after the server reported success; a failed request leaves the
        // device paired and the screen open.
        connectionManager.setMuted(true);
        pairingStore.setPairedDevice(null);
        trackUnpairEvent();
        ConfigHelper.INSTANCE.reset(getApplicationContext());
        finish();
    }

    private void showClearFeedDialog() {
        ConfirmDialog clearFeedDialog = new ConfirmDialog(this);
        // Clear runs clearFeed, while Go back and cancelling the dialog only re-enable the button,
        // so every exit leaves the button usable again.
        clearFeedDialog.setTitle(R.string.paris_clear_feed_dialog_title)
                .withMessage(R.string.paris_clear_feed_dialog_message)
                .withPositiveButton(R.string.paris_clear, () -> clearFeed(clearFeedDialog))
                .withNegativeButton(R.string.paris_go_back, () -> {
                    clearFeedButton.setEnabled(true);
                    clearFeedDialog.hide();
                })
                .withCancelListener(dialogInterface -> onClearFeedDialogCancelled(dialogInterface))
                .show();
    }

    private void clearFeed(ConfirmDialog dialog) {
        // The button is re-enabled and the dialog hidden only after the presenter's clearFeed call
        // returns.
        feedStore.clearFeed();
        clearFeedButton.setEnabled(true);
        dialog.hide();
    }

    private void onClearFeedDialogCancelled(DialogInterface dialogInterface) {
        clearFeedButton.setEnabled(true);
    }

    private void showUnpairDialog() {
        ConfirmDialog unpairDialog = new ConfirmDialog(this);
        // Unlike the clear-feed dialog, choosing Unpair leaves the button disabled until the
        // server answers; Back and cancelling re-enable it at once.
        unpairDialog
                .setTitle(R.string.unpair_dialog_title)
                .withMessage(R.string.unpair_dialog_message)
                .withPositiveButton(R.string.unpair, () -> unpairDevice())
                .withNegativeButton(R.string.dialog_btn_back, () -> dismissUnpairDialog(unpairDialog))
                .withCancelListener(dialogInterface -> onUnpairDialogCancelled(dialogInterface))
                .show();
    }

    private void dismissUnpairDialog(ConfirmDialog dialog) {
        unpairButton.setEnabled(true);
        dialog.hide();
    }

    private void onUnpairDialogCancelled(DialogInterface dialogInterface) {
        unpairButton.setEnabled(true);
    }

    private void trackUnpairEvent() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("source", "Android Settings");
        ServiceFactory
                .provideMixpanel(getApplicationContext())
                .trackEvent("user_unpair", properties);
    }

    private void unpairDevice() {
        // With auth enabled, the device is disconnected on the server, and on success the auth
        // session, both push tokens and the stored device name are cleared before the shared
        // onUnpaired steps. Otherwise a successful fetchSettings reply alone counts as unpaired.
        // Either way, a failure only re-enables the button and shows a toast on the UI thread.
        if (FeatureFlagsProvider.getFeatures(this).isAuthEnabled()) {
            SignalApi.disconnectDevice(getApplicationContext(), new TransferCallback<Void>() {
                @Override
                public void handleSuccess(Void response, int responseCode, Map<String, List<String>> headers) {
                    Logger.debug(TAG, "unpair success");
                    authManager.logout();
                    AppPreferences.setFcmToken(getApplicationContext(), null);
                    AppPreferences.setPushyToken(getApplicationContext(), null);
                    AppPreferences.setDeviceName(getApplicationContext(), null);
                    onUnpaired();
                }

                @Override
                public void handleFailure(ApiException exception, int responseCode, Map<String, List<String>> responseHeaders) {
                    Logger.debug(TAG, "unpair fail");
                    runOnUiThread(() -> showUnpairFailure());
                }

                private void showUnpairFailure() {
                    enableUnpairButton();
                    Toast.makeText(getApplicationContext(), R.string.unpair_fail_toast_message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            SignalApi.fetchSettings(getApplicationContext(), new TransferCallback<ClearTrustedClientsResponse>() {

                @Override
                public void handleSuccess(ClearTrustedClientsResponse response, int responseCode, Map<String, List<String>> headers) {
                    Logger.debug(TAG, "unpair success");
                    // The response body is not read; any successful reply triggers the same local
                    // reset.
                    onUnpaired();
                }

                @Override
                public void handleFailure(ApiException exception, int responseCode, Map<String, List<String>> responseHeaders) {
                    Logger.debug(TAG, "unpair fail");
                    runOnUiThread(() -> showUnpairFailure());
                }

                private void showUnpairFailure() {
                    enableUnpairButton();
                    Toast.makeText(getApplicationContext(), R.string.unpair_fail_toast_message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void shareApp() {
        // String.format fills share_text with the app name, followed by a newline and the share
        // link; the email subject string goes with the share intent.
        Intent sendIntent = IntentUtils.createShareIntent(String.format(getString(R.string.share_text), getString(R.string.app_name)) + "\n" + getString(R.string.share_link),
                getString(R.string.paris_email_subject));
        startActivity(sendIntent);
        trackShareClicked();
    }

    private void trackShareClicked() {
        ServiceFactory.provideMixpanel(getApplicationContext()).trackEvent("Share friend clicked");
    }

    private void onSoundFeedbackChanged(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setSoundMute(this, !checked);
    }

    private boolean openPairingOnLongClick(View view) {
        Intent intent = new Intent(this, ShareFeedTestActivity.class);
        // The settings screen closes after launching the test feed activity, and returning true
        // consumes the long press so no ordinary click follows.
        startActivity(intent);
        finish();
        return true;
    }
}
