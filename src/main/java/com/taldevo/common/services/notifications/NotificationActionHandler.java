package com.taldevo.common.services.notifications;

import android.content.Context;
import android.os.Build;

import app.companion.CompanionStoreManager;

/**
 * Picks how a notification action is fired. From Android 10 an app in the background may start
 * activities only when it is a companion app of an associated device (or shows a window), so
 * without an association the action runs behind a short overlay window.
 */
public class NotificationActionHandler {
    private final CompanionStoreManager companionStore;
    private final NotificationHandler directHandler;
    private final NotificationHandler overlayHandler;

    public NotificationActionHandler(Context context, CompanionStoreManager companionStore) {
        this.companionStore = companionStore;
        this.directHandler = new NotificationActionExecutor(context);
        this.overlayHandler = new MainThreadNotificationHandler(context);
    }

    public NotificationHandler getHandler() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || companionStore.hasAnyAssociations()) {
            return directHandler;
        }
        return overlayHandler;
    }
}
