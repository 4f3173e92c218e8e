package com.taldevo.webphone.services.notifications.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.services.notifications.NotificationJobService;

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
        TestBackend.standIn();
    }

    @Test
    public void goneDeviceRetriesInThreeHoursThenRegisteredDeviceClearsTheFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn(context);
        AppPreferences.setNotificationSyncIdInvalidate(context, true);

        // Not registered yet: the stand-in answers 410, so the job runs again after the long delay.
        TestBackend.<Void>await(future -> new InvalidateTask(context).execute(new Bundle(), () -> future.complete(null)));
        assertTrue(AppPreferences.isNotificationSyncIdInvalidated(context));
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NotificationJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(NotificationTaskRouter.INVALIDATE_TYPE, jobs.get(0).getExtras().getString(NotificationJobService.EXTRA_TYPE));
        assertEquals(3 * 60 * 60 * 1000L, jobs.get(0).getMinLatencyMillis());

        TestBackend.registerDevice(context);
        TestBackend.<Void>await(future -> new InvalidateTask(context).execute(new Bundle(), () -> future.complete(null)));
        assertFalse(AppPreferences.isNotificationSyncIdInvalidated(context));
        assertEquals(2, AppPreferences.getNotificationSyncId(context));
    }
}
