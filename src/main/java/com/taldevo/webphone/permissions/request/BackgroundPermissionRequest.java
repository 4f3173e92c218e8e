/*
 * Shows a permission request as a high-priority, auto-cancelling notification on the permission
 * channel whose tap starts the given activity. launch posts it under this instance's notification
 * id, and hide cancels that same id.
 */
package com.taldevo.webphone.permissions.request;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.helpers.NotificationChannels;

/**
 * Used when the app may not start an activity from the background: posts a notification on the
 * permission channel, with the given id and text, that opens the request's activity when tapped.
 */
public class BackgroundPermissionRequest implements PermissionRequest {
    private final Context context;
    private final int notificationId;
    private final String text;

    public BackgroundPermissionRequest(Context context, int notificationId, String text) {
        this.context = context;
        this.notificationId = notificationId;
        this.text = text;
    }

    @Override
    public void launch(Intent intent) {
        // Copies the intent before adding FLAG_ACTIVITY_NEW_TASK, so the caller's intent is left
        // unchanged; the activity is started from a notification, outside any task.
        Intent activityIntent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT puts
        // the newest intent's extras into an existing PendingIntent with that code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = NotificationChannels.getInstance(context).getPermissionBuilder()
                .newBuilder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationChannels.getInstance(context).getPermissionBuilder().notify(notificationId, builder);
    }

    @Override
    public void hide() {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
