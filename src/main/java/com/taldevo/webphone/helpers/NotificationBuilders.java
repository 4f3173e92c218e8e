/*
 * Holds the notification IDs and three factories that fill in a builder from a caller-supplied
 * ProgressNotifier and return it for the caller to post. The error builder opens the share feed
 * and shows the counter's message. The event builder uses a full-screen intent. The session
 * builder adds a disconnect action only when both the caller and the feature flags allow it.
 */
package com.taldevo.webphone.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.notification.ProgressNotifier;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.sharefeed.message.NotificationCounter;
import com.taldevo.webphone.shareFeed.view.ShareFeedActivity;

/**
 * Concentrates some of the application's main notifications and provides a way of
 * creating new ones
 *
 */
public class NotificationBuilders {

	/**
	 * IDs 101 to 105 are distinct so each kind of notification can be posted and replaced on its
	 * own. SessionConnectorImpl posts the start-session builder under
	 * NOTIFICATION_ID_START_SESSION.
	 */
	public static final int NOTIFICATION_ID_START_SESSION = 101;
	public static final int NOTIFICATION_ID_EVENT = 102;
	public static final int NOTIFICATION_ID_DISCONNECT = 103;
	public static final int NOTIFICATION_ID_TROUBLESHOOT = 104;
	public static final int NOTIFICATION_ID_SHARE = 105;

	/**
	 * @param context {@link Context}
	 * @return builder to be used with transfer message
	 */
	public static NotificationCompat.Builder createErrorNotification(final Context context, ProgressNotifier notifier, NotificationCounter counter) {
		// With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent slot
		// rather than piling up new ones. FLAG_IMMUTABLE keeps other apps from altering the
		// wrapped intent.
		PendingIntent pendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						new Intent(context, ShareFeedActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The text is read from counter.getMessage() when this runs, so later counter changes show
		// only after a rebuild. Defaults of -1 is DEFAULT_ALL (sound, vibration, lights), and
		// priority 1 is PRIORITY_HIGH.
		return notifier.newBuilder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(counter.getMessage())
				.setSmallIcon(R.drawable.ic_notification)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setDefaults(-1)
				.setPriority(1);
	}

	/**
	 * @param context {@link Context}
	 * @return builder to be used with event messages
	 */
	public static NotificationCompat.Builder createEventNotification(final Context context, ProgressNotifier notifier, final String message, final PendingIntent disconnectAction) {
		// The caller's disconnectAction is used as the full-screen intent with the high-priority
		// flag set, rather than as a tap or button action.
		return notifier.newBuilder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setDefaults(-1)
				.setPriority(1)
				.setCategory("event")
				.setFullScreenIntent(disconnectAction, true);
	}

	/**
	 * @param context {@link Context}
	 * @return notification builder
	 */
	public static NotificationCompat.Builder createSessionNotification(final Context context, ProgressNotifier notifier, final String message, final PendingIntent startAction, final PendingIntent stopAction) {
		NotificationCompat.Builder builder = notifier.newBuilder(context)
				.setContentIntent(startAction)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message);
		// The disconnect button needs both a non-null stopAction and the feature flag.
		// SessionConnectorImpl passes null, so its start-session notification never carries the
		// button.
		FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
		if (stopAction != null && features.isDisconnectFromNotification()) {
			builder.addAction(android.R.drawable.ic_delete, context.getString(R.string.disconnect_btn), stopAction);
		}
		return builder;
	}
}
