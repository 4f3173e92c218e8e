package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationMatcher;
import com.taldevo.common.services.notifications.icon.NotificationUtils;
import com.taldevo.webphone.services.notifications.NotificationTaskService;
import com.taldevo.webphone.helpers.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Collects the keys of removed notifications that pass the filter and enqueues one removal job for
 * the whole batch.
 */
public class RemoveQueue implements Callback<NotificationInfo[]> {

    private static final String TAG = "RemoveQueue";
    static final String EXTRA_IDS = "EXTRA_IDS";

    private Context context;

    private final NotificationMatcher filter;

    public RemoveQueue(Context context, NotificationMatcher filter) {
        this.context = context;
        this.filter = filter;
    }

    private boolean passesFilter(NotificationInfo notification) {
        return this.filter.matches(notification);
    }

    @Override
    public void onResult(NotificationInfo[] notifications) {
        Log.d(TAG, "enqueue: size=" + notifications.length);

        // Each notification that passes is identified by the same key the publish path sends as
        // its id.
        List<String> keys = Arrays.stream(notifications)
                .filter(item -> passesFilter(item))
                .map(item -> NotificationUtils.getNotificationKey(item))
                .collect(Collectors.toList());

        // When nothing passes, no job is enqueued, so the server never receives an empty removal.
        if (keys.isEmpty()) {
            Log.d(TAG, "enqueue: skipping, all notifs are filtered");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_IDS, new ArrayList<>(keys));

        Intent intent = new Intent(context, NotificationTaskService.class);
        intent.putExtra("EXTRA_TASK", bundle);
        intent.putExtra("EXTRA_TYPE", NotificationTaskRouter.REMOVE_TYPE);

        // Same job id as NotificationPublishQueue, so removals and publishes share one work queue.
        JobIntentService.enqueueWork(context, NotificationTaskService.class, 2, intent);
    }
}
