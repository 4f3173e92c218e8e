/*
 * Hosts SettingsFragment as the whole content area of a PreferenceActivity. onCreate replaces
 * android.R.id.content with a fresh fragment in a committed transaction.
 */
package com.taldevo.webphone.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.log.Logger;

public class SettingsActivity extends PreferenceActivity {

    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "SettingsActivity");
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

}
