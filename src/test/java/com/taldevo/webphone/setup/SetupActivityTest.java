/*
 * Walks SetupActivity through its steps by meeting each step's condition, calling onDone and
 * checking which fragment is shown. WelcomeFragment comes first, then BasicPermissionsFragment
 * after sign-in, then AccessNotificationsFragment once the simple-permissions flag and the overlay
 * permission are set. Once the notification-permissions flag is set, the activity finishes with
 * RESULT_OK.
 */
package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.main.WelcomeFragment;
import com.taldevo.webphone.setup.notifications.AccessNotificationsFragment;
import com.taldevo.webphone.setup.permissions.BasicPermissionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * Idles first so pending fragment transactions are committed, then reads the fragment in
     * android.R.id.content.
     */
    private static Fragment shown(SetupActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void walksTheUnmetStepsAndFinishesWhenNoneIsLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertTrue(shown(activity) instanceof WelcomeFragment);

        TestBackend.signIn(context);
        // Each onDone call comes after the matching condition was changed, so the fragment that
        // follows reflects the new state.
        activity.onDone();
        assertTrue(shown(activity) instanceof BasicPermissionsFragment);

        // The permission dialog was answered; the overlay is granted in the system settings.
        AppPreferences.setSimplePermissionsOnboarding(context, true);
        // Makes Settings.canDrawOverlays report true under Robolectric.
        ShadowSettings.setCanDrawOverlays(true);
        activity.onDone();
        assertTrue(shown(activity) instanceof AccessNotificationsFragment);

        AppPreferences.setNotifPermissionsOnboarding(context, true);
        activity.onDone();
        assertTrue(activity.isFinishing());
        // The result code is read from the shadow, as set by the activity before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
