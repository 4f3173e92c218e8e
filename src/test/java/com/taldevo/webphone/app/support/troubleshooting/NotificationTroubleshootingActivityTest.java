/*
 * Checks that, when the app lacks notification listener access, the retry button on the
 * troubleshooting page opens the system's notification listener settings. The test grants nothing
 * before setup, so the activity sees the access state it finds in the fresh environment.
 */
package com.taldevo.webphone.app.support.troubleshooting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.taldevo.alienware.mobileconnectng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTroubleshootingActivityTest {

    @Test
    public void withoutNotificationAccessRetryOpensItsSettings() {
        NotificationTroubleshootingActivity activity =
                Robolectric.buildActivity(NotificationTroubleshootingActivity.class).setup().get();

        activity.findViewById(R.id.retryButton).performClick();

        // Only the action of the started intent is checked, not its extras.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
