/*
 * Checks that the notification access screen sends the user to the system notification-listener
 * settings when Skip is pressed, and finishes only after access has been turned on and the screen
 * comes back to the foreground.
 */
package com.taldevo.webphone.boarding.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionActivityTest {

    @Test
    public void skipOpensTheNotificationSettingsAndTheScreenFinishesOnceTheListenerRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NotificationPermissionActivity> controller = Robolectric.buildActivity(NotificationPermissionActivity.class).setup();
        NotificationPermissionActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.skipButton).performClick();
        // Skip must start an intent with the listener-settings action; getNextStartedActivity
        // takes that intent off Robolectric's queue of started activities.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        StartApp.turnOnNotificationAccess(app);
        // Access is turned on while the screen is paused, and the pause then resume copies
        // returning from the settings screen; the finish is checked only after the resume.
        controller.pause().resume();

        assertTrue(activity.isFinishing());
    }
}
