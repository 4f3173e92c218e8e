/*
 * Runs a scheduled platform job that performs one notification task picked by the EXTRA_TYPE
 * string in the job extras. Each start wraps publish, remove and invalidate tasks in a router and
 * a new controller, and the controller's return value tells the system whether work goes on after
 * onStartJob returns.
 */
package com.taldevo.webphone.services.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.log.Logger;
import com.taldevo.webphone.services.notifications.tasks.InvalidateTask;
import com.taldevo.webphone.services.notifications.tasks.NotificationJobController;
import com.taldevo.webphone.services.notifications.tasks.NotificationTaskRouter;
import com.taldevo.webphone.services.notifications.tasks.PublishTask;
import com.taldevo.webphone.services.notifications.tasks.RemoveTask;

public class NotificationJobService extends JobService {
    private static final String TAG = "NotificationJobService";

    public static final int JOB_ID = 1;

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private void finishJob(JobParameters jobParameters) {
        // Passing false means a finished task is not rescheduled.
        jobFinished(jobParameters, false);
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Logger.debug(TAG, "onStartJob");
        String type = jobParameters.getExtras().getString(EXTRA_TYPE);
        NotificationJobController taskController = new NotificationJobController(new NotificationTaskRouter(
                new PublishTask(getApplicationContext()),
                new RemoveTask(getApplicationContext()),
                new InvalidateTask(getApplicationContext())
        ));
        // The callback ends the job once the controller reports the task done.
        return taskController.runTask(type, () -> finishJob(jobParameters));
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule a job stopped early.
        return true;
    }
}
