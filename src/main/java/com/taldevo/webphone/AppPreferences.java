/*
 * Stores and reads the app's persistent settings in one private SharedPreferences file named
 * "main", through static get/set pairs keyed by the string constants below. Every accessor reopens
 * that file through getPreferences, so callers need only a Context and no setup or instance. Most
 * writes use apply, so the new value is visible in memory at once and reaches disk later;
 * nextNotificationSyncId alone uses commit. Storing one kind of push token removes the other kind.
 * Missing keys fall back to each getter's default: null for strings, 0 for numbers, false for most
 * flags, and true for reporting and rate-us.
 */
package com.taldevo.webphone;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;

import org.jetbrains.annotations.NotNull;

/**
 * All members are static and the class holds no state beyond key names, so every value lives in
 * the preferences file and survives process restarts.
 */
public class AppPreferences {

    /**
     * KEY_UNIQUE_ID and KEY_REPORTING_ENABLED are public, so other code can read or write these
     * entries directly through getPreferences; this class reads the reporting flag but has no
     * accessor for the unique id.
     */
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_REPORTING_ENABLED = "reporting_enabled";
    /**
     * File name shared by every accessor; changing it would leave all values already saved under
     * the old name unreachable.
     */
    private static final String PREFS_NAME = "main";
    /**
     * Key strings are the stored entry names, so renaming one drops the value saved under it, and
     * each key must stay unique within the file.
     */
    private static final String KEY_BT_COMPANION_ADDRESS = "bt_companion_address";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_PUSHY_TOKEN = "pushy_token";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_FIRST_CONN_REPORTED = "first_conn_reported";
    private static final String KEY_FIRST_LAUNCH_REPORTED = "first_launch_reported";
    private static final String KEY_PAIRING_CLIENT_ID = "pairing_client_id";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_TEMP_PHONE_NUMBER = "temp_phone_number";
    private static final String KEY_FIRST_CONN_ANIM_PLAYED = "first_conn_anim_played";
    private static final String KEY_FIRST_SEND_NOTE_SOUND_PLAYED = "first_send_note_sound_played";
    private static final String KEY_FIRST_SEND_FILE_SOUND_PLAYED = "first_send_file_sound_played";
    private static final String KEY_IS_SOUND_MUTE = "is_sound_mute";
    private static final String KEY_NOTIF_PERMISSIONS_ONBOARDING = "notif_permissions_onboarding";
    private static final String KEY_SIMPLE_PERMISSIONS_ONBOARDING = "simple_permissions_onboarding";
    private static final String KEY_PERMISSIONS_ONBOARDING = "permissions_onboarding";
    private static final String KEY_WELCOME_ONBOARDING = "welcome_onboarding";
    private static final String KEY_PAIRING_REQUIRED = "pairing_required";
    private static final String KEY_NOTIFICATION_SYNC_ID = "notification_sync_id";
    private static final String KEY_NOTIFICATION_SYNC_ID_INVALIDATE = "notification_sync_id_invalidate";
    private static final String KEY_DEBUG_TRANSFER_MODE = "debug_transfer_mode";
    // rate us parameters
    private static final String KEY_RATE_US_LAST_TIME_SHOWN = "rate_us_last_time_shown";
    private static final String KEY_NUM_COMPLETE_TRANSFERS_FOR_RATE_US = "num_complete_transfers_for_rate_us";
    private static final String KEY_NUM_SHOWN_RATE_US = "num_shown_rate_us";
    private static final String KEY_SHOW_RATE_US = "show_rate_us";


    private static final String KEY_FIRST_INSTALL_TIME = "first_install_time";

    public static void init() {
    }

    /**
     * SharedPreferences treats putString with a null value as remove, so passing null here, or to
     * the other string setters, makes the getter return null again.
     */
    public static void setPairingClientId(Context context, String clientId) {
        getPreferences(context).edit().putString(KEY_PAIRING_CLIENT_ID, clientId).apply();
    }

    public static String getPairingClientId(Context context) {
        return getPreferences(context).getString(KEY_PAIRING_CLIENT_ID, null);
    }

    public static void setPhoneNumber(Context context, String number) {
        getPreferences(context).edit().putString(KEY_PHONE_NUMBER, number).apply();
    }

    /**
     * Removes the entry rather than writing an empty string, so getPhoneNumber returns null
     * afterwards.
     */
    public static void clearPhoneNumber(Context context) {
        getPreferences(context).edit().remove(KEY_PHONE_NUMBER).apply();
    }

    public static String getPhoneNumber(Context context) {
        return getPreferences(context).getString(KEY_PHONE_NUMBER, null);
    }

    public static void setTempPhoneNumber(Context context, String number) {
        getPreferences(context).edit().putString(KEY_TEMP_PHONE_NUMBER, number).apply();
    }

    /**
     * The temporary number is kept under its own key, so clearing it leaves the stored phone
     * number untouched, and clearing that one leaves this.
     */
    public static void clearTempPhoneNumber(Context context) {
        getPreferences(context).edit().remove(KEY_TEMP_PHONE_NUMBER).apply();
    }

    public static String getTempPhoneNumber(Context context) {
        return getPreferences(context).getString(KEY_TEMP_PHONE_NUMBER, null);
    }

    /**
     * Reads the stored counter, 0 when absent, adds one, saves and returns it: the first call ever
     * returns 1, and a stored 41 becomes 42.
     */
    public static long nextNotificationSyncId(Context context) {
        long result;
        SharedPreferences prefs = getPreferences(context);
        long store = prefs.getLong(KEY_NOTIFICATION_SYNC_ID, 0);
        // Addition is unchecked, so a stored Long.MAX_VALUE would wrap to Long.MIN_VALUE.
        result = store + 1;
        // commit writes to disk synchronously before returning, unlike the apply calls elsewhere,
        // so the id handed out is already persisted even if the process ends right after.
        prefs.edit().putLong(KEY_NOTIFICATION_SYNC_ID, result).commit();
        return result;
    }


    public static void setDeviceName(Context context, String deviceName) {
        getPreferences(context).edit().putString(KEY_DEVICE_NAME, deviceName).apply();
    }

    public static String getDeviceName(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_NAME, null);
    }

    public static void setBtCompanionAddress(Context context, String btCompanionAddress) {
        getPreferences(context).edit().putString(KEY_BT_COMPANION_ADDRESS, btCompanionAddress).apply();
    }

    public static String getBtCompanionAddress(Context context) {
        return getPreferences(context).getString(KEY_BT_COMPANION_ADDRESS, null);
    }


    /**
     * Whether reporting is enabled; defaults to true.
     */

    public static boolean isReportingEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_REPORTING_ENABLED, true);
    }

    public static String getFcmToken(Context context) {
        return getPreferences(context).getString(KEY_FCM_TOKEN, null);
    }


    public static String getPushyToken(Context context) {
        return getPreferences(context).getString(KEY_PUSHY_TOKEN, null);
    }

    /**
     * Two separate apply calls: the FCM token is written, then the Pushy token removed. A null
     * token therefore clears both entries.
     */
    public static void setFcmToken(Context context, String token) {
        getPreferences(context).edit().putString(KEY_FCM_TOKEN, token).apply();
        // Storing fcm token means old pushy tokens are invalid
        getPreferences(context).edit().remove(KEY_PUSHY_TOKEN).apply();
    }

    /**
     * Mirror of setFcmToken, so whichever of the two setters ran last decides the only token left
     * stored.
     */
    public static void setPushyToken(Context context, String token) {
        getPreferences(context).edit().putString(KEY_PUSHY_TOKEN, token).apply();
        // Storing pushy token means old fcm tokens are invalid
        getPreferences(context).edit().remove(KEY_FCM_TOKEN).apply();
    }

    public static void markFirstConnReported(Context context) {
        getPreferences(context).edit().putBoolean(KEY_FIRST_CONN_REPORTED, true).apply();
    }

    /**
     * False until markFirstConnReported runs; nothing in this class resets it to false.
     */
    public static boolean isFirstConnReported(Context context) {
        return getPreferences(context).getBoolean(KEY_FIRST_CONN_REPORTED, false);
    }


    public static void markFirstLaunchReported(Context context) {
        getPreferences(context).edit().putBoolean(KEY_FIRST_LAUNCH_REPORTED, true).apply();
    }

    public static boolean isFirstLaunchReported(Context context) {
        return getPreferences(context).getBoolean(KEY_FIRST_LAUNCH_REPORTED, false);
    }

    /**
     * Autoboxed from getBoolean, so the returned Boolean is never null.
     */
    public static Boolean isSoundMuted(Context context) {

        return getPreferences(context).getBoolean(KEY_IS_SOUND_MUTE, false);
    }

    /**
     * isMute is unboxed for putBoolean, so passing null throws NullPointerException; the same
     * holds for every other Boolean-typed setter here, including setPairingRequired.
     */
    public static void setSoundMute(Context context, Boolean isMute) {

        getPreferences(context).edit().putBoolean(KEY_IS_SOUND_MUTE, isMute).apply();
    }

    public static Boolean isFirstConnAnimPlayed(Context context) {

        return getPreferences(context).getBoolean(KEY_FIRST_CONN_ANIM_PLAYED, false);
    }

    public static void setFirstConnAnimPlayed(Context context, Boolean isPlayedAnim) {

        getPreferences(context).edit().putBoolean(KEY_FIRST_CONN_ANIM_PLAYED, isPlayedAnim).apply();
    }

    public static Boolean isFirstSendNoteSoundPlayed(Context context) {

        return getPreferences(context).getBoolean(KEY_FIRST_SEND_NOTE_SOUND_PLAYED, false);
    }

    public static void setFirstSendNoteSoundPlayed(Context context, Boolean isPlayed) {

        getPreferences(context).edit().putBoolean(KEY_FIRST_SEND_NOTE_SOUND_PLAYED, isPlayed).apply();
    }

    public static Boolean isFirstSendFileSoundPlayed(Context context) {

        return getPreferences(context).getBoolean(KEY_FIRST_SEND_FILE_SOUND_PLAYED, false);
    }

    public static void setFirstSendFileSoundPlayed(Context context, Boolean isPlayed) {

        getPreferences(context).edit().putBoolean(KEY_FIRST_SEND_FILE_SOUND_PLAYED, isPlayed).apply();
    }

    public static void setNotifPermissionsOnboarding(Context context, boolean isDone) {
        getPreferences(context).edit().putBoolean(KEY_NOTIF_PERMISSIONS_ONBOARDING, isDone).apply();
    }

    /**
     * Counts as done whenever the feature flag says the UI does not handle notification-access
     * permission; only when it does is the stored flag read. Flag off: true even on a fresh
     * install. Flag on with nothing stored: false. Flag on after
     * setNotifPermissionsOnboarding(true): true. The flags are fetched again on every call.
     */
    public static boolean isNotifOnboardingDone(Context context) {
        FeatureFlags flags = FeatureFlagsProvider.getFeatures(context);
        boolean UIHandlesNotifPermissions = flags.isPermissionsNotificationAccess();
        boolean isDone = getPreferences(context).getBoolean(KEY_NOTIF_PERMISSIONS_ONBOARDING, false);
        return (!UIHandlesNotifPermissions) || isDone;
    }

    public static void setSimplePermissionsOnboarding(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(KEY_SIMPLE_PERMISSIONS_ONBOARDING, value).apply();
    }

    /**
     * The simple and full permissions onboarding flags use separate keys and never affect each
     * other.
     */
    public static boolean isSimplePermissionsOnboarding(Context context) {
        return getPreferences(context).getBoolean(KEY_SIMPLE_PERMISSIONS_ONBOARDING, false);
    }

    public static void setPermissionsOnboarding(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(KEY_PERMISSIONS_ONBOARDING, value).apply();
    }

    public static boolean isPermissionsOnboarding(Context context) {
        return getPreferences(context).getBoolean(KEY_PERMISSIONS_ONBOARDING, false);
    }

    public static void setWelcomeOnboarding(Context context, boolean isWelcomeOnboarding) {
        getPreferences(context).edit().putBoolean(KEY_WELCOME_ONBOARDING, isWelcomeOnboarding).apply();
    }

    public static void setPairingRequired(Context context, Boolean pairingRequired) {
        getPreferences(context).edit().putBoolean(KEY_PAIRING_REQUIRED, pairingRequired).apply();
    }

    public static boolean isWelcomeOnboarding(Context context) {
        return getPreferences(context).getBoolean(KEY_WELCOME_ONBOARDING, false);
    }

    /**
     * Reads the counter without advancing it: 0 before the first nextNotificationSyncId, otherwise
     * the last id that call returned.
     */
    public static long getNotificationSyncId(Context context) {
        return getPreferences(context).getLong(KEY_NOTIFICATION_SYNC_ID, 0);
    }

    /**
     * Stored independently of the counter; setting it neither resets nor advances the sync id.
     */
    public static void setNotificationSyncIdInvalidate(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATION_SYNC_ID_INVALIDATE, value).apply();
    }

    public static boolean isNotificationSyncIdInvalidated(Context context) {
        return getPreferences(context).getBoolean(KEY_NOTIFICATION_SYNC_ID_INVALIDATE, false);
    }

    public static boolean isDebugTransferMode(Context context) {
        return getPreferences(context).getBoolean(KEY_DEBUG_TRANSFER_MODE, false);
    }

    public static void setDebugTransferMode(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(KEY_DEBUG_TRANSFER_MODE, value).apply();
    }

    public static void setShowRateUs(@NotNull Context context, boolean value) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_RATE_US, value).apply();
    }

    /**
     * Defaults to true, unlike the other flags, so it reads true until setShowRateUs(false) is
     * stored.
     */
    public static boolean isShowRateUs(@NotNull Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_RATE_US, true);
    }

    /**
     * Rate-us counters default to 0; this class only reads and writes them, so any increment is a
     * separate read and write by the caller.
     */
    public static int getNumCompleteTransfersForRateUs(@NotNull Context context) {
        return getPreferences(context).getInt(KEY_NUM_COMPLETE_TRANSFERS_FOR_RATE_US, 0);
    }

    public static void setNumCompleteTransfersForRateUs(@NotNull Context context, int value) {
        getPreferences(context).edit().putInt(KEY_NUM_COMPLETE_TRANSFERS_FOR_RATE_US, value).apply();
    }

    public static int getNumShownRateUs(@NotNull Context context) {
        return getPreferences(context).getInt(KEY_NUM_SHOWN_RATE_US, 0);
    }

    public static void setNumShownRateUs(@NotNull Context context, int value) {
        getPreferences(context).edit().putInt(KEY_NUM_SHOWN_RATE_US, value).apply();
    }

    /**
     * 0 means no value has been stored yet; the value is stored exactly as the caller passes it,
     * with no unit conversion.
     */
    public static long getRateUsLastTimeShown(@NotNull Context context) {
        return getPreferences(context).getLong(KEY_RATE_US_LAST_TIME_SHOWN, 0);
    }

    public static void setRateUsLastTimeShown(@NotNull Context context, long lastTimeShown) {
        getPreferences(context).edit().putLong(KEY_RATE_US_LAST_TIME_SHOWN, lastTimeShown).apply();
    }

    public static long getFirstInstallTime(@NotNull Context context) {
        return getPreferences(context).getLong(KEY_FIRST_INSTALL_TIME, 0);
    }

    public static void setFirstInstallTime(@NotNull Context context, long firstInstallTime) {
        getPreferences(context).edit().putLong(KEY_FIRST_INSTALL_TIME, firstInstallTime).apply();
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The platform returns one shared
     * SharedPreferences instance per name within a process, so the repeated calls in each accessor
     * work on the same in-memory copy and see apply writes at once.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
