/*
 * A lazily created process-wide singleton whose constructor registers three notifiers with
 * ProgressNotifierRegistry: transfer, status and permission. The getters then fetch each notifier
 * from the registry by channel ID. Only the context given to the first getInstance call is used to
 * create the notifiers and read their names, and later contexts are ignored.
 */
package com.taldevo.webphone.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.notification.ProgressNotifier;
import app.notification.ProgressNotifierRegistry;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * Class that keeps reference to the application's main notification channels.
 */
public class NotificationChannels {
    /**
     * Each ID is used both to register a notifier and to look it up later, so the two uses must
     * stay identical.
     */
    private static final String PERMISSION_CHANNEL_ID = "permission";
    private static final String STATUS_CHANNEL_ID = "status";
    private static final String TRANSFER_CHANNEL_ID = "transfer";
    /**
     * volatile makes the double-checked locking in getInstance work, so a thread that sees a
     * non-null value also sees a fully built object.
     */
    private static volatile NotificationChannels instance;
    /**
     * Field initializers run before the constructor body, so the registry is already set when the
     * constructor's create methods call ensureNotifier.
     */
    private ProgressNotifierRegistry channelManager = ProgressNotifierRegistry.getInstance();

    private NotificationChannels(final Context context) {
        createTransferChannel(context);
        createStatusChannel(context);
        createPermissionChannel(context);
    }

    private void createPermissionChannel(final Context context) {
        final int importance = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                NotificationManager.IMPORTANCE_HIGH :
                NotificationManager.IMPORTANCE_NONE);
        channelManager.ensureNotifier(
                context,
                PERMISSION_CHANNEL_ID,
                context.getString(R.string.permissions_notification_channel_name),
                importance,
                false,
                R.drawable.ic_notification);
    }

    /**
     * Channel for connection status notifications.
     *
     * @param context {@link Context}
     */
    private void createStatusChannel(final Context context) {
        // On Android O and later, status uses low importance, unlike the high importance of the
        // permission and transfer channels.
        final int importance = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                NotificationManager.IMPORTANCE_LOW :
                NotificationManager.IMPORTANCE_NONE);
        channelManager.ensureNotifier(
                context,
                STATUS_CHANNEL_ID,
                context.getString(R.string.connection_notification_channel_name),
                importance,
                false,
                R.drawable.ic_notification);
    }

    /**
     * Channel for transfer notifications.
     *
     * @param context {@link Context}
     */
    private void createTransferChannel(final Context context) {
        final int importance = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                NotificationManager.IMPORTANCE_HIGH :
                NotificationManager.IMPORTANCE_NONE);
        channelManager.ensureNotifier(
                context,
                TRANSFER_CHANNEL_ID,
                context.getString(R.string.transfer_notification_channel_name),
                importance,
                false,
                R.drawable.ic_notification);
    }

    /**
     * The null check outside the lock avoids synchronizing on every call. The second check inside
     * the lock stops two threads from both building an instance.
     */
    public static NotificationChannels getInstance(final Context context) {
        if (instance == null) {
            synchronized (NotificationChannels.class) {
                if (instance == null) {
                    instance = new NotificationChannels(context);
                }
            }
        }
        return instance;
    }

    /**
     * These getters depend on the constructor having registered the IDs, which holds whenever they
     * are reached through getInstance.
     */
    public ProgressNotifier getPermissionBuilder() {
        return channelManager.getNotifier(PERMISSION_CHANNEL_ID);
    }

    public ProgressNotifier getStatusBuilder() {
        return channelManager.getNotifier(STATUS_CHANNEL_ID);
    }

    public ProgressNotifier getTransferBuilder() {
        return channelManager.getNotifier(TRANSFER_CHANNEL_ID);
    }
}
