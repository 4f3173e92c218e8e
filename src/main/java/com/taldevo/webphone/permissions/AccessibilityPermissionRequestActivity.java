package com.taldevo.webphone.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opened by AccessibilityPermission: sends the user to the system accessibility settings, where
 * the app's input service is switched on, and closes.
 */
public class AccessibilityPermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        finish();
    }
}
