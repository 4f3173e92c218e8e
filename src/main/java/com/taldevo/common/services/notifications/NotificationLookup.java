package com.taldevo.common.services.notifications;

public interface NotificationLookup {
    /**
     * Returns the extracted entry for a notification key.
     */
    TextExtractor.Entry getEntry(String notificationKey);
}
