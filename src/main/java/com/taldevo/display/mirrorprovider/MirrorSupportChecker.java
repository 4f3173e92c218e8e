package com.taldevo.display.mirrorprovider;

import android.os.Build;

import app.common.notifications.NotificationIntents;

public class MirrorSupportChecker {
	/**
	 * Either check alone is enough; the platform check is consulted first.
	 */
	public boolean isSupported() {
		// supported on Android Q and later, or where the platform check allows it
		if ((NotificationIntents.isPlatformMirrorAvailable())
			|| (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
			return true;
		}
		
		return false;
	}
}
