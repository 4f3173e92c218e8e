package com.taldevo.webphone.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.p;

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
	 * Each notification kind has its own fixed id, so posting the same kind again replaces the
	 * earlier notification rather than adding another.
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
	public static p.g_2 createErrorNotification(final Context context, ProgressNotifier notifier, NotificationCounter counter) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for ShareFeedActivity,
		// and each new call overwrites its extras.
		PendingIntent pendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						new Intent(context, ShareFeedActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT);

		return notifier.newBuilder(context)
				.G(context.getString(R.string.app_name))
				.F(counter.getMessage())
				.f0(R.drawable.ic_notification)
				.u(true)
				.E(pendingIntent)
				.K(-1)
				.Z(1);
	}

	/**
	 * @param context {@link Context}
	 * @return builder to be used with event messages
	 */
	public static p.g_2 createEventNotification(final Context context, ProgressNotifier notifier, final String message, final PendingIntent disconnectAction) {
		return notifier.newBuilder(context)
				.f0(R.drawable.ic_notification)
				.G(context.getString(R.string.app_name))
				.F(message)
				.u(true)
				.K(-1)
				.Z(1)
				.x("event")
				.O(disconnectAction, true);
	}

	/**
	 * @param context {@link Context}
	 * @return notification builder
	 */
	public static p.g_2 createSessionNotification(final Context context, ProgressNotifier notifier, final String message, final PendingIntent startAction, final PendingIntent stopAction) {
		// The start action opens when the notification body is tapped.
		p.g_2 builder = notifier.newBuilder(context)
				.E(startAction)
				.f0(R.drawable.ic_notification)
				.G(context.getString(R.string.app_name))
				.F(message);
		FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
		// The disconnect button appears only when a stop action is supplied and the feature flag
		// allows disconnecting from the notification.
		if (stopAction != null && features.isDisconnectFromNotification()) {
			builder.a(android.R.drawable.ic_delete, context.getString(R.string.disconnect_btn), stopAction);
		}
		return builder;
	}
}
