package com.taldevo.common.services.notifications.text;

import com.taldevo.common.services.notifications.NotificationInfo;

/**
 * Reads the title and text to show for a notification. Apps lay these out differently, so the
 * extractor is chosen per package (NotificationLookup).
 */
public interface TextExtractor {
    String getTitle(NotificationInfo notification);

    String getText(NotificationInfo notification);
}
