package com.taldevo.common.services.notifications;

import android.service.notification.StatusBarNotification;

public interface NotificationHandler {
  interface Callback {
    /**
     * Receives whether handleNotification handled the notification.
     */
    void onResult(boolean handled);
  }

  /**
   * Handle and notify result.
   */
  void handleNotification(StatusBarNotification notification,
      NotificationEntry entry,
      boolean shouldSendToCloud,
      Callback callback);
}
