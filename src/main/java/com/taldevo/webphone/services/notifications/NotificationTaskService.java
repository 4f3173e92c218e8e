/*
 * Handles queued work items that each carry a task bundle under EXTRA_TASK and a type string under
 * EXTRA_TYPE. Each item builds a new controller over a router holding publish, remove and
 * invalidate tasks and passes it the bundle and type; JobIntentService runs onHandleWork on a
 * background thread, one item at a time.
 */
package com.taldevo.webphone.services.notifications;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.log.Logger;
import com.taldevo.webphone.services.notifications.tasks.InvalidateTask;
import com.taldevo.webphone.services.notifications.tasks.NotificationTaskController;
import com.taldevo.webphone.services.notifications.tasks.NotificationTaskRouter;
import com.taldevo.webphone.services.notifications.tasks.PublishTask;
import com.taldevo.webphone.services.notifications.tasks.RemoveTask;

public class NotificationTaskService extends JobIntentService {
    private static final String TAG = "NotificationTaskService";

    public static final int JOB_ID = 2;

    public static final String EXTRA_TASK = "EXTRA_TASK";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.debug(TAG, "job started");
        Bundle taskBundle = intent.getBundleExtra(EXTRA_TASK);
        String type = intent.getStringExtra(EXTRA_TYPE);
        NotificationTaskController taskController = new NotificationTaskController(new NotificationTaskRouter(
                new PublishTask(getApplicationContext()),
                new RemoveTask(getApplicationContext()),
                new InvalidateTask(getApplicationContext())
        ));
        // The bundle or type is null if the sender left that extra out, and is passed on as read.
        taskController.dispatchTask(taskBundle, type);
    }
}
