/*
 * Onboarding screen for notification listener access. The OK button, and the positive button of
 * the skip dialog, send the user to the system notification listener settings; when the host
 * reports permissions granted, they first mark this onboarding step done and start the
 * notification monitor. The negative skip button marks the step done and tells SetupActivity to
 * move on. resolution records which path the user took and is reported once, at the first onPause,
 * together with the granted state.
 */
package com.taldevo.webphone.setup.notifications;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.bindings.WelcomeNotificationsBinding;
import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.setup.SetupFragment;

import app.log.Logger;
import app.services.ServiceFactory;

import java.util.HashMap;

public class AccessNotificationsFragment extends SetupFragment {

    private static final String TAG = "AccessNotificationsFragment";
    /**
     * Null until the user acts; onPause reports null as "Aborted".
     */
    private String resolution = null;
    /**
     * Guards onPause so the step is reported once per fragment instance even if it pauses several
     * times.
     */
    private boolean analyticsSent = false;

    private SessionConnector sessionConnector;
    private WelcomeNotificationsBinding binding;

    public AccessNotificationsFragment() {
        super();
        Logger.debug(TAG, "AccessNotificationsFragment");
    }

    private final View.OnClickListener skipClickListener = this::showSkipDialog;

    private void showSkipDialog(View v) {
        DialogInterface.OnClickListener dialogClickListener = this::onSkipDialogClick;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.access_notifications_skip_dialog_message)
                .setTitle(R.string.access_notifications_skip_dialog_title)
                .setPositiveButton(R.string.access_notifications_skip_dialog_positive_button, dialogClickListener)
                .setNegativeButton(R.string.access_notifications_skip_dialog_negative_button, dialogClickListener)
                .show();
    }

    private final View.OnClickListener okClickListener = this::onOkClicked;

    private void onOkClicked(View v) {
        openNotificationSettings();
    }

    /**
     * Shared by both dialog buttons; which tells them apart.
     */
    private void onSkipDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                openNotificationSettings();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                resolution = "skipped";
                // The flag is saved before onDone is called, so it is already in place when
                // SetupActivity moves on.
                AppPreferences.setNotifPermissionsOnboarding(getContext(), true);
                ((SetupActivity) getActivity()).onDone();
        }
    }

    private void refreshUi() {
        Logger.debug(TAG, "refreshUi");
        // When there is no host, the listeners are left unbound and the view keeps its layout
        // defaults.
        if (host == null || host.get() == null) {
            return;
        }
        binding.setPrimaryClickListener(okClickListener);
        binding.setSecondaryClickListener(skipClickListener);
        // The skip button only shows when the host reports permissions granted.
        binding.secondButton.setVisibility(host.get().isPermissionsGranted() ? View.VISIBLE : View.GONE);

        binding.subTitle.setText(String.format(getString(R.string.access_notifications_subtitle), getString(R.string.app_name)));
        binding.additionalInstructions.setText(String.format(getString(R.string.access_notifications_instructions), getString(R.string.app_name)));
    }

    private void openNotificationSettings() {
        Logger.debug(TAG, "NotificationAccessOkClickListener");
        if ((host == null) || (host.get() == null)) {
            return;
        }
        // Without granted permissions the settings screen still opens, but the step is not marked
        // done and no monitor is started.
        if (host.get().isPermissionsGranted()) {
            OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getContext()), "Notification Access Settings shown");
            AppPreferences.setNotifPermissionsOnboarding(getContext(), true);
            sessionConnector.startNotificationMonitor(SetupActivity.class.getName());
        }
        resolution = "shown notif access screen";
        // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack once the user
        // leaves it.
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        binding = DataBindingUtil.inflate(inflater, R.layout.welcome_to_notifications, container, false);
        // Created here, before refreshUi, because openNotificationSettings needs it once a button
        // is pressed.
        sessionConnector = new SessionConnectorImpl(getContext());
        refreshUi();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (analyticsSent) {
            return;
        }
        analyticsSent = true;

        // Example: leaving without pressing anything reports resolution "Aborted"; pressing OK
        // reports "shown notif access screen".
        ServiceFactory.provideMixpanel(getContext()).trackEvent("Notif access permission step", new HashMap<String, Object>() {{
            put("in onboarding", host.get().isPermissionsGranted());
            put("resolution", resolution != null ? resolution : "Aborted");
        }});
    }
}
