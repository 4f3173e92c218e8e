/*
 * Opens ConnectionTroubleshootingActivity with the intent its companion builds for a true flag.
 * Clicking the store button must start a view intent on the web_app_store_link string, and
 * clicking close must finish the activity.
 */
package com.taldevo.webphone.app.l.troubleshooting.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldevo.alienware.mobileconnectng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTroubleshootingActivityTest {

    @Test
    public void storeButtonOpensTheStoreLinkAndCloseFinishes() {
        Intent intent = ConnectionTroubleshootingActivity.companion.createIntent(RuntimeEnvironment.getApplication(), true);
        ConnectionTroubleshootingActivity activity =
                Robolectric.buildActivity(ConnectionTroubleshootingActivity.class, intent).setup().get();

        activity.findViewById(R.id.storeButton).performClick();
        // getNextStartedActivity takes the oldest intent off the shadow's queue, which here is the
        // one the store click started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.web_app_store_link), opened.getDataString());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
