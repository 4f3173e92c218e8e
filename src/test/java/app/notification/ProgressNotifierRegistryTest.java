/*
 * Checks that ProgressNotifierRegistry creates one notification channel and one ProgressNotifier
 * per channel id, and gives each notifier its own block of notification ids. It also checks that a
 * posted notification is shown together with its group summary.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressNotifierRegistryTest {

    @Test
    public void givesEachChannelItsOwnNotifierAndIdBlock() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getInstance returns a shared registry, so the notifiers made here stay in it after the
        // test.
        ProgressNotifierRegistry registry = ProgressNotifierRegistry.getInstance();

        registry.ensureNotifier(app, "test_uploads", "Uploads", NotificationManager.IMPORTANCE_LOW, true, android.R.drawable.stat_sys_upload);
        registry.ensureNotifier(app, "test_downloads", "Downloads", NotificationManager.IMPORTANCE_LOW, false, 0);
        // A second ensureNotifier call for an existing id is expected to leave the channel as
        // first created: named Uploads, with low importance.
        registry.ensureNotifier(app, "test_uploads", "Renamed", NotificationManager.IMPORTANCE_HIGH, false, 0);

        assertEquals("Uploads", manager.getNotificationChannel("test_uploads").getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("test_uploads").getImportance());
        ProgressNotifier uploads = registry.getNotifier("test_uploads");
        int uploadId = uploads.nextNotificationId();
        int downloadId = registry.getNotifier("test_downloads").nextNotificationId();
        // The first ids of the two channels are expected to be exactly ID_RANGE apart, one block
        // per channel.
        assertEquals(ProgressNotifierRegistry.ID_RANGE, Math.abs(uploadId - downloadId));

        NotificationCompat.Builder builder = uploads.newBuilder(app)
                .setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle("photo.jpg");
        uploads.notify(uploadId, builder);

        // The notification and its group summary are both shown.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
