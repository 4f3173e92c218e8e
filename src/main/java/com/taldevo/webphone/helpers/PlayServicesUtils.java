package com.taldevo.webphone.helpers;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Utility class that deals with Google Play Services availability
 */
public class PlayServicesUtils {

	/**
	 * -1 is a marker that picks the overload with no minimum version, not a version number passed
	 * to Play Services.
	 */
	private static final int DEFAULT_PLAY_SERVICES_CODE = -1;
	private static final int REQUIRED_PLAY_SERVICES_CODE = 11;

	/**
	 * Tests whether the required version of Google Play Services are available
	 *
	 * @param context {@link Context}
	 * @return true if available
	 */
	public static boolean isRequiredPlayServicesAvailable(Context context) {
		return isPlayServicesAvailableForVersion(context, REQUIRED_PLAY_SERVICES_CODE);
	}

	/**
	 * Tests whether Google Play Services are available regardless of their version
	 *
	 * @param context {@link Context}
	 * @return true if available
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		return isPlayServicesAvailableForVersion(context, DEFAULT_PLAY_SERVICES_CODE);
	}

	public static boolean isPlayServicesAvailableForVersion(Context context, final int code) {
		GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
		// Only SUCCESS counts as available, so any other status, such as an update being required,
		// returns false.
		int result = code == DEFAULT_PLAY_SERVICES_CODE ?
			instance.isGooglePlayServicesAvailable(context) :
			instance.isGooglePlayServicesAvailable(context, code);
		return result == ConnectionResult.SUCCESS;
	}
}
