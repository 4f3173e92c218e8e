/*
 * Robolectric tests of SettingsInfoActivity. The first signs in and registers the device, then
 * checks that a long press on the device name starts ShareFeedTestActivity. On a newly built
 * activity it confirms unpair and waits until the activity finishes and the auth state is no
 * longer authorized. The second dismisses the clear-feed dialog with its negative button and
 * checks that the button is enabled again.
 */
package com.taldevo.webphone.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.sharefeed.test.ShareFeedTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsInfoActivityTest {

    @Test
    public void confirmedUnpairUnregistersSignsOutAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        TestBackend.registerDevice(context);
        SettingsInfoActivity activity = Robolectric.buildActivity(SettingsInfoActivity.class).setup().get();

        // The way into the debug feed: a long press on the paired device's name.
        activity.findViewById(R.id.settings_deviceName).performLongClick();
        assertEquals(ShareFeedTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = Robolectric.buildActivity(SettingsInfoActivity.class).setup().get();

        activity.findViewById(R.id.settings_unpairBtn).performClick();
        // The positive button of the dialog the unpair click opened confirms the unpair.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server's answer comes on the network thread.
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls for up to 20,000 ms, idling the main looper every 5 ms so callbacks posted from
        // the network thread run; it stops early once the activity is finishing, and the assert
        // fails if the deadline passes first.
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(activity.isFinishing());
        assertFalse(AuthStateManager2.getInstance(context).getAuthState().isAuthorized());
    }

    @Test
    public void clearFeedButtonIsEnabledAgainOnceTheDialogIsAnswered() {
        SettingsInfoActivity activity = Robolectric.buildActivity(SettingsInfoActivity.class).setup().get();

        activity.findViewById(R.id.settings_clearFeedBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs work posted after the dialog is answered, before the button state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.settings_clearFeedBtn).isEnabled());
    }
}
