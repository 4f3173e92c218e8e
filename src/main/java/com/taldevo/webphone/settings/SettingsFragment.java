/*
 * Loads the settings preferences and wires the disconnect row's button. A tap hands the hosting
 * activity to the Disconnector, with the activity's finish as its success callback.
 */
package com.taldevo.webphone.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * The preferences of SettingsActivity (xml/preferences). Its disconnect row ends the session
 * and closes the screen.
 */
public class SettingsFragment extends PreferenceFragment {
    private static final String KEY_DISCONNECT = "disconnect";

    private final Disconnector disconnector = new DisconnectAction();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // The preference under this key must be a CustomButtonLayoutPreference, or this cast
        // throws.
        CustomButtonLayoutPreference disconnect =
                (CustomButtonLayoutPreference) findPreference(KEY_DISCONNECT);
        disconnect.setButtonClickListener(view -> onDisconnectClicked());
    }

    private void onDisconnectClicked() {
        Activity activity = getActivity();
        // This is null once the fragment is detached, so a late tap does nothing.
        if (activity == null) {
            return;
        }
        disconnector.disconnect(activity, activity::finish);
    }
}
