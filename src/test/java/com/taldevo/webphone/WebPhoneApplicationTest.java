/*
 * Starts the application the way each Robolectric test does. It then checks that the notification
 * manager holds channels with the ids "transfer", "status" and "permission".
 */
package com.taldevo.webphone;

import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPhoneApplicationTest {

    @Test
    public void startsAndRegistersTheNotificationChannels() {
        // This is the Application whose onCreate already ran. The cast holds because
        // TestWebPhoneApplication extends WebPhoneApplication.
        WebPhoneApplication app = (WebPhoneApplication) RuntimeEnvironment.getApplication();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("transfer"));
        assertNotNull(manager.getNotificationChannel("status"));
        assertNotNull(manager.getNotificationChannel("permission"));
    }
}
