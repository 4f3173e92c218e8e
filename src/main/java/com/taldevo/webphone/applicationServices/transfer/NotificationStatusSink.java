package com.taldevo.webphone.applicationServices.transfer;

import android.content.Context;

import com.taldevo.webphone.helpers.NotificationBuilders;
import com.taldevo.webphone.sharefeed.message.NotificationCounter;

import app.notification.ProgressNotifier;

/**
 * Counts the items that arrive while no share feed is showing and keeps one notification up to
 * date with the count ("3 new items from your PC"); tapping it opens the share feed.
 */
public class NotificationStatusSink implements RetryHandler {
    private final Context context;
    private final ProgressNotifier notifier;
    private final NotificationCounter counter;

    public NotificationStatusSink(Context context, ProgressNotifier notifier, NotificationCounter counter) {
        this.context = context;
        this.notifier = notifier;
        this.counter = counter;
    }

    @Override
    public void retry() {
        counter.add(1);
        notifier.notify(NotificationBuilders.NOTIFICATION_ID_SHARE,
                NotificationBuilders.createErrorNotification(context, notifier, counter));
    }
}
