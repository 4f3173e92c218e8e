package com.taldevo.webphone.services.notifications.tasks;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.webphone.helpers.Callback;

/**
 * Used outside the PC container. Removal batches are dropped and nothing is sent.
 */
public class EmptyRemoveQueue implements Callback<NotificationInfo[]> {

    @Override
    public void onResult(NotificationInfo[] notifications) {
        // no-op
    }
}
