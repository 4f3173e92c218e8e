package com.taldevo.webphone.services.notifications.tasks;

import android.os.Bundle;

import app.log.Logger;

import java.util.concurrent.CountDownLatch;

public class NotificationTaskController {

    private static final String TAG = "NotificationTaskController";

    private NotificationTaskRouter router;

    public NotificationTaskController(NotificationTaskRouter router) {
        this.router = router;
    }

    /**
     * Runs one task and blocks the calling thread until the task calls completion.
     */
    public void dispatchTask(Bundle data, String type) {
        Logger.debug(TAG, "onHandleWork started");

        // A null bundle, a null type or an unknown type is logged and dropped; nothing is retried.
        if (data == null) {
            Logger.error(TAG, "onHandleWork notification bundle is null");
            return;
        }

        if (type == null) {
            Logger.error(TAG, "onHandleWork task type is null");
            return;
        }

        NotificationTask task = router.getTask(type);
        if (task == null) {
            Logger.error(TAG, "onHandleWork unknown notification task: " + type);
            return;
        }

        try {
            CountDownLatch signal = new CountDownLatch(1);
            task.execute(data, () -> signal.countDown());
            // Waits with no timeout. A task that never calls onDone keeps this thread blocked.
            signal.await();
        } catch (Exception | Error error) {
            Logger.error(TAG, "onHandleWork failed: " + error.getMessage());
        }

        Logger.debug(TAG, "onHandleWork ended");
    }
}
