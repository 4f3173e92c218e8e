/*
 * Moves notification handling onto the main thread and routes it through an overlay window.
 * handleNotification posts a task to a Handler bound to the context's main Looper. That task
 * builds an OverlayWindow with a callback that runs the inherited NotificationActionExecutor
 * handling, and then adds the overlay. OverlayWindow decides when the callback runs; this class
 * only passes the original arguments along.
 */
package com.taldevo.common.services.notifications;

import android.content.Context;
import android.os.Handler;
import android.service.notification.StatusBarNotification;

import com.taldevo.common.services.notifications.overlay.OverlayWindow;

public class MainThreadNotificationHandler extends NotificationActionExecutor {
    private Context context;
    private Handler handler;

    public MainThreadNotificationHandler(Context context) {
        super(context);
        this.context = context;
        // Bound to the main Looper, so every posted task runs on the main thread whichever thread
        // called handleNotification.
        this.handler = new Handler(context.getMainLooper());
    }

    private void postNotification(StatusBarNotification notification, NotificationEntry notificationInfo,
                                  boolean isTestNotification, NotificationHandler.Callback callback) {
        OverlayWindow window = new OverlayWindow(context, () -> {
            handleNotification2(notification, notificationInfo, isTestNotification, callback);
        });
        window.addOverlay();
    }

    private void handleNotification2(StatusBarNotification notification, NotificationEntry notificationInfo,
                                     boolean isTestNotification, NotificationHandler.Callback callback) {
        // Calls super explicitly; calling handleNotification here would reach the override below
        // and post again in a loop.
        super.handleNotification(notification, notificationInfo, isTestNotification, callback);
    }

    @Override
    public void handleNotification(StatusBarNotification notification, NotificationEntry notificationInfo,
                                   boolean isTestNotification, NotificationHandler.Callback callback) {
        handler.post(() -> {
            postNotification(notification, notificationInfo, isTestNotification, callback);
        });
    }

}
