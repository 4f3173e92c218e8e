/*
 * Robolectric tests of the row with key "disconnect" in the PreferenceFragment that
 * SettingsActivity puts at android.R.id.content. The first clicks the row's disconnect_btn and
 * expects the activity to finish. The second sets a listener on the CustomButtonLayoutPreference
 * after the row was bound once and expects the button of a rebuilt row to call it.
 */
package com.taldevo.webphone.settings;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.widget.FrameLayout;

import com.taldevo.alienware.mobileconnectng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void disconnectButtonEndsTheSessionAndCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        // The row as the list binds it.
        fragment.findPreference("disconnect").getView(null, new FrameLayout(activity))
                .findViewById(R.id.disconnect_btn).performClick();
        // isFinishing turns true once finish() has been called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListenerSetAfterBindingTakesTheRebuiltRowsClick() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        CustomButtonLayoutPreference row = (CustomButtonLayoutPreference) fragment.findPreference("disconnect");
        // The first getView binds the row before any listener is set, so the listener below is set
        // after binding.
        row.getView(null, new FrameLayout(activity));
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] clicked = {false};

        row.setButtonClickListener(view -> clicked[0] = true);
        // The list rebuilds the row.
        row.getView(null, new FrameLayout(activity)).findViewById(R.id.disconnect_btn).performClick();
        assertTrue(clicked[0]);
    }
}
