/*
 * Persists one completed flag per boarding stage in a private SharedPreferences file, keyed by the
 * enum constant's name. Absent keys read as not completed, so every stage starts incomplete, and
 * renaming a constant drops its stored state. Writes use apply, so the in-memory value changes at
 * once and the disk write follows asynchronously.
 */
package com.taldevo.webphone.boarding;

import android.content.Context;
import android.content.SharedPreferences;

public class StageStore {

    public enum Stage {
        WELCOME,
        PERMISSIONS_BASIC_REASON,
        PERMISSIONS_BASIC,
        PERMISSIONS_NOTIFICATIONS,
        PERMISSIONS_XIAOMI_AUTOSTART,
        PERMISSIONS_XIAOMI_NOTIFICATIONS,
        PERMISSIONS_BATTERY_OPTIMIZATION,
        TROUBLESHOOTING_STEPS,
        TROUBLESHOOTING_SEND_EMAIL,
        SCAN
    }

    private static final String PREFS_NAME = "boarding";
    private SharedPreferences preferences;

    public StageStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isStageCompleted(Stage stage) {
        return preferences.getBoolean(stage.name(), false);
    }

    public void resetStage(Stage stage) {
        preferences.edit().putBoolean(stage.name(), false).apply();
    }

    public void markStageCompleted(Stage stage) {
        preferences.edit().putBoolean(stage.name(), true).apply();
    }
}
