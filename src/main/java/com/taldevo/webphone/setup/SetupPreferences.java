/*
 * Persists three one-time flags in the "setup" SharedPreferences file, each recording that a
 * device-specific prompt was shown. Getters default to false, and setters only ever write true;
 * nothing here clears a flag.
 */
package com.taldevo.webphone.setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("deprecation")
public class SetupPreferences extends Activity {
    private static final String PREFS_NAME = "setup";
    private static final String OPPO_POWER_KEY = "oppo_power";
    private static final String VIVO_APPFILTER_KEY = "vivo_appfilter";
    private static final String VIVO_REBOOT_WARNING_KEY = "vivo_reboot_warning";

    private SharedPreferences prefs;

    @SuppressWarnings("deprecation")
    public SetupPreferences(Context context) {
        // MODE_MULTI_PROCESS is deprecated, hence the suppression. The preferences are fetched
        // once here and shared by every accessor.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public boolean isOppoPowerShown() {
        return prefs.getBoolean(OPPO_POWER_KEY, false);
    }

    public boolean isVivoAppFilterShown() {
        return prefs.getBoolean(VIVO_APPFILTER_KEY, false);
    }

    public boolean isVivoRebootWarningShown() {
        return prefs.getBoolean(VIVO_REBOOT_WARNING_KEY, false);
    }

    public void setOppoPowerShown() {
        // apply updates memory at once and writes to disk in the background, so the matching
        // getter sees true straight away.
        prefs.edit().putBoolean(OPPO_POWER_KEY, true).apply();
    }

    public void setVivoAppFilterShown() {
        prefs.edit().putBoolean(VIVO_APPFILTER_KEY, true).apply();
    }

    public void setVivoRebootWarningShown() {
        prefs.edit().putBoolean(VIVO_REBOOT_WARNING_KEY, true).apply();
    }
}
