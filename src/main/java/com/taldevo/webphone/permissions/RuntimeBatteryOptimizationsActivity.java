package com.taldevo.webphone.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import app.log.Logger;
import app.permissions.BatteryOptimizationHelper;

/**
 * Opened by a session service that could not run in the foreground while the app may not ask for
 * the battery-optimization exemption itself. It sends the user to the system screen where the app
 * can be let run in the background, and closes: the device's battery-usage list if it has one,
 * else the battery-optimization list, else the app's details page.
 */
public class RuntimeBatteryOptimizationsActivity extends Activity {
    private static final String TAG = "RuntimeBatteryOptimizationsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = BatteryOptimizationHelper.getBatteryUsageIntent(this);
        if (intent == null) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no battery settings screen, opening app details");
            startActivity(BatteryOptimizationHelper.getAppDetailsIntent(this));
        }
        finish();
    }
}
