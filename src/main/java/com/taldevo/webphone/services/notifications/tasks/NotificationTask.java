package com.taldevo.webphone.services.notifications.tasks;

import android.os.Bundle;

/**
 * One unit of notification work. execute must call completion.onDone when the work ends, whether
 * it succeeded or failed.
 */
public interface NotificationTask {

    interface Completion {
        void onDone();
    }

    void execute(Bundle bundle, Completion completion);
}
