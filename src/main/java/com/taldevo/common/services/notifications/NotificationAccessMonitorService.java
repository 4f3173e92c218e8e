package com.taldevo.common.services.notifications;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;

import app.common.notifications.NotificationIntents;
import app.log.Logger;

/**
 * Waits for notification listener access to be granted, then opens the next activity and stops
 * itself.
 */
public class NotificationAccessMonitorService extends Service {
    private static final String TAG = NotificationAccessMonitorService.class.getSimpleName();

    public static String EXTRA_PERMISSION_APPROVED = "permission_approved";
    public static String EXTRA_NEXT_ACTIVITY = "next_activity";
    public static String EXTRA_NOTIF_LISTENER = "notif_listener";

    private boolean started;
    private ContentObserver settingsObserver;
    private String listenerPackage;
    private String nextActivityName;

    private ContentObserver createSettingsObserver() {
        // The handler uses the calling thread's looper. This is created in onStartCommand, so
        // onChange runs on the main thread after the extras are stored.
        return new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                // Also react when this process itself changes the setting.
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                // If listening package permission was granted
                if (NotificationIntents.isNotificationAccessGranted(NotificationAccessMonitorService.this)) {
                    Logger.debug(TAG, "permission granted");
                    // Launch next activity
                    Intent intent = new Intent().setComponent(new ComponentName(NotificationAccessMonitorService.this,
                            nextActivityName));
                    intent.putExtra(EXTRA_PERMISSION_APPROVED, true);
                    // A service context can only start an activity in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Stop this service
                    stopSelf();
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Null when no start command ran, so there is nothing to unregister.
        if (settingsObserver != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start counts; extras of later starts are ignored.
        if (started) {
            return START_NOT_STICKY;
        }
        started = true;
        Uri uri = Settings.Secure.getUriFor("enabled_notification_listeners");
        settingsObserver = createSettingsObserver();
        getContentResolver().registerContentObserver(uri, false, settingsObserver);
        // A missing extra leaves the field null.
        listenerPackage = intent.getStringExtra(EXTRA_NOTIF_LISTENER);
        nextActivityName = intent.getStringExtra(EXTRA_NEXT_ACTIVITY);
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
