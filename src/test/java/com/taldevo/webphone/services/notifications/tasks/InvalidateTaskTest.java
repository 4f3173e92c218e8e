/*
 * Robolectric tests of InvalidateTask against a backend that TestBackend starts once for the
 * class. The first test runs the task directly. While the device is unregistered the invalidate
 * flag stays set and one NotificationJobService job of the invalidate type is scheduled three
 * hours out. After registration the flag clears and the sync id reads 2. The second test posts
 * another app's notification on a prepared host and waits until job 1 is pending. It then
 * registers the device and advances the main looper three minutes until the delayed invalidation
 * clears the flag.
 */
package com.taldevo.webphone.services.notifications.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.services.notifications.NotificationJobService;
import com.taldevo.webphone.start.PhoneData;
import com.taldevo.webphone.start.StartApp;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvalidateTaskTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once in @BeforeClass and shared by both tests in the class.
        TestBackend.standIn();
    }

    @Test
    public void goneDeviceRetriesInThreeHoursThenRegisteredDeviceClearsTheFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        // Marks the sync id as needing invalidation, so each task run has work to do and the flag
        // shows its outcome.
        AppPreferences.setNotificationSyncIdInvalidate(context, true);

        // Not registered yet: the stand-in answers 410, so the job runs again after the long delay.
        TestBackend.<Void>await(future -> new InvalidateTask(context).execute(new Bundle(), () -> future.complete(null)));
        assertTrue(AppPreferences.isNotificationSyncIdInvalidated(context));
        // Exactly one job is pending, and it targets NotificationJobService with the invalidate
        // type in its extras.
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NotificationJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(NotificationTaskRouter.INVALIDATE_TYPE, jobs.get(0).getExtras().getString(NotificationJobService.EXTRA_TYPE));
        // Three hours is 3 × 60 × 60 × 1000 = 10,800,000 ms.
        assertEquals(3 * 60 * 60 * 1000L, jobs.get(0).getMinLatencyMillis());

        TestBackend.registerDevice(context);
        TestBackend.<Void>await(future -> new InvalidateTask(context).execute(new Bundle(), () -> future.complete(null)));
        assertFalse(AppPreferences.isNotificationSyncIdInvalidated(context));
        assertEquals(2, AppPreferences.getNotificationSyncId(context));
    }

    /**
     * On the phone's job scheduler (the start's host): another app's notification is published at
     * once, which fails while the device is not registered, and the invalidation runs 3 min later.
     */
    @Test
    public void failedPublishOfAPostedNotificationIsInvalidatedAfterTheShortDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.prepareHost(app);
        TestBackend.signIn(app);
        PhoneData.postNotification(app, StartApp.grantAsTheUser(app), "com.example.chat", 4, "Dan", "see you at 8");
        // Runs main-looper work due within the first three seconds, which includes the immediate
        // publish of the posted notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Polls instead of asserting once, so the check passes whenever the scheduler comes to
        // hold job id 1.
        TestBackend.waitFor(() -> app.getSystemService(JobScheduler.class).getPendingJob(1) != null);

        TestBackend.registerDevice(app);
        // Advancing three minutes reaches the short delay, so the scheduled invalidation can run
        // now that the device is registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        TestBackend.waitFor(() -> !AppPreferences.isNotificationSyncIdInvalidated(app));
        assertEquals(2, AppPreferences.getNotificationSyncId(app));
    }
}
