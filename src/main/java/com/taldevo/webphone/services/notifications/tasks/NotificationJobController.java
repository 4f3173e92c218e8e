package com.taldevo.webphone.services.notifications.tasks;

import app.log.Logger;

public class NotificationJobController {

    private static final String TAG = "NotificationJobController";

    private NotificationTaskRouter router;

    public NotificationJobController(NotificationTaskRouter router) {
        this.router = router;
    }

    /**
     * Returns false for a null or unknown type without calling completion. True only means the
     * task was started, since execute may finish later.
     */
    public boolean runTask(String type, NotificationTask.Completion completion) {
        Logger.debug(TAG, "onHandleWork started");

        if (type == null) {
            Logger.error(TAG, "onHandleWork task type is null");
            return false;
        }

        NotificationTask task = router.getTask(type);
        if (task == null) {
            Logger.error(TAG, "onHandleWork unknown notification task: " + type);
            return false;
        }

        // The task receives a null bundle, so only tasks that don't read it fit this path.
        task.execute(null, completion);

        Logger.debug(TAG, "onHandleWork ended");
        return true;
    }
}
