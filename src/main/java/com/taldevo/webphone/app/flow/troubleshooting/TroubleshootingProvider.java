package com.taldevo.webphone.app.flow.troubleshooting;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldevo.webphone.boarding.view.NotificationPermissionActivity;

/**
 * Builds the intents of the troubleshooting screens the onboarding flow can send the user to.
 */
public class TroubleshootingProvider {
    private final Context context;

    public TroubleshootingProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The screen that walks the user through the device's autostart and notification access
     * settings, opened as troubleshooting.
     */
    @NonNull
    public Intent createAutoStartIntent() {
        return new Intent(context, NotificationPermissionActivity.class)
                .putExtra(NotificationPermissionActivity.EXTRA_TROUBLESHOOT, true);
    }
}
