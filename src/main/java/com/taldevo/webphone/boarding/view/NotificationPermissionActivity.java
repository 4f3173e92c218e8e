/*
 * Hosts the notification and autostart permission onboarding screen, with the presenter's
 * callbacks deciding what the screen shows. onCreate reads the troubleshoot flag, builds the
 * presenter and wires the three buttons, each of which only forwards its click to the presenter.
 * The presenter is attached in onResume and unregistered in onPause, so it holds this view only
 * while the activity is in the foreground. Through the AutostartView methods it opens settings
 * screens, changes widget states, or records a preference and closes the activity.
 */
package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.boarding.AutostartContract;
import com.taldevo.webphone.boarding.StageStore;
import com.taldevo.webphone.boarding.XiaomiPermissionsPresenter;

import app.common.notifications.NotificationIntents;
import app.log.Logger;
import app.services.ServiceFactory;

public class NotificationPermissionActivity extends AppCompatActivity implements AutostartContract.AutostartView {

    /**
     * Read once in onCreate and handed to the presenter; a missing extra counts as false.
     */
    public static final String EXTRA_TROUBLESHOOT = "boarding.view.NotificationPermissionActivity.EXTRA_TROUBLESHOOT";
    private static final String TAG = "NotificationPermissionActivity";
    private Button autoStartButton;
    private Button notificationsButton;
    private Button skipButton;
    private AutostartContract.AutostartPresenter presenter;
    private TextView troubleshootTextView;

    private void onAutoStartClicked(View view) {
        presenter.onAutostartClicked();
    }

    private void onNotificationsClicked(View view) {
        presenter.onNotificationsClicked();
    }

    private void onSkipClicked(View view) {
        presenter.onDismissed();
    }

    @Override
    public void showAutostartPermission() {
        // Leaves this activity for the settings screen, so onPause unregisters the presenter and
        // onResume attaches it again when the user comes back.
        startActivity(NotificationIntents.AUTOSTART_SETTINGS);
    }

    @Override
    public void setAutostartEnabled(boolean enabled) {
        // Changes only the troubleshoot text; INVISIBLE rather than GONE keeps its layout space,
        // so the other widgets do not shift.
        troubleshootTextView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showNotificationPermission() {
        startActivity(NotificationIntents.NOTIFICATION_SETTINGS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate main");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_to_notifications_activity);
        // Falls back to false both when there is no intent and when the extra is absent.
        boolean isTroubleshoot = getIntent() != null ? getIntent().getBooleanExtra(EXTRA_TROUBLESHOOT, false) : false;

        final Context context = getApplicationContext();

        // Built with the application context, so the helpers do not hold a reference to this
        // activity.
        presenter = new XiaomiPermissionsPresenter(
                new StageStore(context),
                new PermissionChecker(context, FeatureFlagsProvider.getFeatures(context)),
                ServiceFactory.provideMixpanel(context),
                isTroubleshoot);

        ((TextView) findViewById(R.id.subTitle)).setText(String.format(getString(R.string.access_notifications_subtitle_xiaomi), getString(R.string.app_name)));
        autoStartButton = findViewById(R.id.autoStartButton);
        notificationsButton = findViewById(R.id.notificationsButton);
        skipButton = findViewById(R.id.skipButton);
        troubleshootTextView = findViewById(R.id.troubleshootText);

        // These listeners depend on the presenter assigned above, so the buttons must not be wired
        // before it exists.
        autoStartButton.setOnClickListener(this::onAutoStartClicked);
        notificationsButton.setOnClickListener(this::onNotificationsClicked);
        skipButton.setOnClickListener(this::onSkipClicked);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter holds this view only between onResume and onPause.
        presenter.attachView(this);
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        notificationsButton.setEnabled(enabled);
    }

    @Override
    public void setAutostartChecked(boolean checked) {
        // The skip button is shown only while the presenter reports autostart as checked.
        skipButton.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showPermissionError() {
        // Stores the preference before finish() so it is saved even though the screen closes.
        AppPreferences.setNotifPermissionsOnboarding(this, true);
        finish();
    }
}
