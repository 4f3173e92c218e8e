package com.taldevo.common.services.notifications;

import com.taldevo.common.services.notifications.text.TextExtractor;

public interface NotificationLookup {
    /**
     * Returns the text extractor for notifications of the package.
     */
    TextExtractor getEntry(String packageName);
}
