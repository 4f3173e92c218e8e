package com.taldevo.webphone.app.support.troubleshooting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.taldevo.webphone.services.notifications.NotificationListenerService;

/**
 * What the troubleshooting screens open or ask of the system: links, the notification access
 * settings and a fresh bind of the app's notification listener.
 */
public class TroubleshootingResources {
    private final Context context;

    public TroubleshootingResources(Context context) {
        this.context = context.getApplicationContext();
    }

    public Intent createLinkIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    public Intent createNotificationSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * Asks the system to bind the notification listener again, for when access is granted but no
     * notification reaches the app. Available from API 24; earlier the settings page is the way.
     */
    public boolean rebindNotificationListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        android.service.notification.NotificationListenerService.requestRebind(
                new ComponentName(context, NotificationListenerService.class));
        return true;
    }
}
