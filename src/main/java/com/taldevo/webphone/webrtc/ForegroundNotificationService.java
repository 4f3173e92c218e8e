/*
 * Base class for a service that shows a session-state notification while running in the
 * foreground. Subclasses supply the content and delete intents, a label for each session state and
 * a log tag. enableOrUpdateForeground2 builds the notification from these. It either starts
 * foreground mode or, when already in the foreground, reposts the notification under the same id.
 * The isForeground flag chooses between those two paths, and stopForegroundNotification clears it.
 */
package com.taldevo.webphone.webrtc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.taldevo.webphone.helpers.NotificationBuilders;
import com.taldevo.webphone.helpers.NotificationChannels;

import app.log.Logger;
import app.notification.ProgressNotifier;
import app.core.service.ServiceRestrictions;

import java.util.Map;

public abstract class ForegroundNotificationService extends Service {
	/**
	 * Created lazily on the first enableOrUpdateForeground2 call, before buildNotification passes
	 * it on.
	 */
	private ProgressNotifier notificationManager = null;
	/**
	 * True only after startForeground ran and the service was not found restricted;
	 * stopForegroundNotification resets it.
	 */
	private boolean isForeground = false;


	public abstract PendingIntent getContentIntent();

	public abstract PendingIntent getDeleteIntent();

	public abstract Map<WebRtcCallManager.SessionState, String> getStateLabels();

	public abstract String getLogTag();

	private NotificationCompat.Builder buildNotification(
			Context context,
			WebRtcCallManager.SessionState state) {
		String stateText = null;
		Map<WebRtcCallManager.SessionState, String> stateLabels = getStateLabels();
		// A state that is missing from the map, or mapped to null, falls back to the text
		// "Unknown".
		if (stateLabels.containsKey(state)) {
			stateText = stateLabels.get(state);
		}
		if (null == stateText) {
			stateText = "Unknown";
		}
		return NotificationBuilders.createSessionNotification(
				context,
				notificationManager,
				stateText,
				getContentIntent(),
				getDeleteIntent());
	}

	public boolean enableOrUpdateForeground2(Service service, WebRtcCallManager.SessionState requestedState) {
		Context context = service.getApplicationContext();
		if (notificationManager == null) {
			NotificationChannels notificationChannels = NotificationChannels.getInstance(getApplicationContext());
			notificationManager = notificationChannels.getStatusBuilder();
		}
		String logTag = getLogTag();

		boolean result = true;
		Logger.debug(logTag, "enableOrUpdateForeground: mForegroundService=" + isForeground +
				", state=" + requestedState);
		NotificationCompat.Builder builder = buildNotification(context, requestedState);
		if (isForeground) {
			Logger.debug(logTag, "enableOrUpdateForeground() just update notification.");
			// Uses the same id 101 as startForeground, so the shown notification is replaced
			// rather than a second one being added.
			notificationManager.notify(101, builder);
		} else {
			Logger.debug(logTag, "enableOrUpdateForeground() start foreground.");
			service.startForeground(101, builder.build());
			// Checked after startForeground. If the service is restricted, the flag stays false
			// and the method returns false, so the next call tries startForeground again.
			if (ServiceRestrictions.isRestricted(service,
					new ComponentName(service, service.getClass()))) {
				Logger.debug(logTag, "enableOrUpdateForeground() Failed service is restricted.");
				result = false;
			} else {
				isForeground = true;
			}
		}

		return result;
	}

	public void stopForegroundNotification() {
		isForeground = false;
		// Passing true also removes the notification.
		stopForeground(true);
	}
}
