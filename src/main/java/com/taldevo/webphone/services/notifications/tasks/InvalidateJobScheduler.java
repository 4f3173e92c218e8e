package com.taldevo.webphone.services.notifications.tasks;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.services.notifications.NotificationJobService;
import com.taldevo.webphone.helpers.Callback;

import app.log.Logger;

/**
 * Schedules a job that reports a fresh notification sync id after a delay.
 */
public class InvalidateJobScheduler implements Callback<InvalidateJobScheduler.RetryDelay> {

    private static final String TAG = "InvalidateQueue";
    /**
     * SHORT is 180,000 ms and LONG is 10,800,000 ms; both fit in an int.
     */
    private static final int SHORT_DELAY_MS = 3 * 60 * 1000; // 3min
    private static final int LONG_DELAY_MS = 3 * 60 * 60 * 1000; // 3hrs

    public enum RetryDelay {
        SHORT,
        LONG,
    }

    private Context context;

    public InvalidateJobScheduler(Context context) {
        this.context = context;
    }

    private int getDelay(RetryDelay delay) {
        int delayMs = SHORT_DELAY_MS;
        if (delay == RetryDelay.LONG) {
            delayMs = LONG_DELAY_MS;
        }
        return delayMs;
    }
    @Override
    public void onResult(RetryDelay delay) {
        Logger.debug(TAG, "enqueue");

        // Set before scheduling, so that InvalidateTask sees the flag and does not return at once.
        AppPreferences.setNotificationSyncIdInvalidate(context, true);

        // A fixed job id, so each call replaces the job already scheduled and restarts its delay
        // instead of adding a second one.
        int jobId = 1;

        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("EXTRA_TYPE", NotificationTaskRouter.INVALIDATE_TYPE);

        JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, NotificationJobService.class))
                .setExtras(bundle)
                .setMinimumLatency(getDelay(delay))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With no scheduler service the flag stays set, but no job runs.
        if (scheduler != null) {
            scheduler.schedule(jobInfo);
        }
    }
}
