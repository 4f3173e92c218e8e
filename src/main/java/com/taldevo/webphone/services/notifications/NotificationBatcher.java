package com.taldevo.webphone.services.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationServiceImpl;
import com.taldevo.webphone.helpers.Callback;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Forwards posted and removed notifications to the store. While the store is not connected, posted
 * ones also go to the publish sink at once, and removed ones are collected and delivered to the
 * removal sink as one batch on the main thread.
 */
public class NotificationBatcher {

    private final static int MSG_FLUSH = 101;

    private final static long FLUSH_DELAY_MS = 3000;
    private List<NotificationInfo> pending;
    private Callback<NotificationInfo> sink;

    private Callback<NotificationInfo[]> batchSink;
    private Handler handler;
    private NotificationServiceImpl store;

    public NotificationBatcher(Context context, NotificationServiceImpl store, Callback<NotificationInfo> sink, Callback<NotificationInfo[]> batchSink) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                flush();
            }
        };

        this.store = store;
        // A Vector, so the adds here and the main-thread flush each run under the list's own lock.
        this.pending = new Vector<>();
        this.sink = sink;
        this.batchSink = batchSink;
    }

    private void addPending(NotificationInfo notification) {
        pending.add(notification);
        // Only one flush is scheduled at a time. The first pending item starts a 3000 ms timer,
        // and items added before it fires join that batch.
        if(!handler.hasMessages(MSG_FLUSH)) {
            handler.sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_DELAY_MS);
        }
    }

    private void flush() {
        NotificationProperty[] items = pending.toArray(new NotificationProperty[0]);
        batchSink.onResult(items);
        // Removes only the items handed to the sink, so anything added during the callback waits
        // for the next flush.
        pending.removeAll(Arrays.asList(items));
    }

    public void removeNotification(NotificationProperty notification) {
        if (!store.isConnected()) {
            addPending(notification);
        }
        store.notifyNotificationRemoved(notification);
    }

    public void postNotification(NotificationProperty notification) {
        if (!store.isConnected()) {
            sink.onResult(notification);
        }
        store.notifyNotificationPosted(notification);
    }
}
