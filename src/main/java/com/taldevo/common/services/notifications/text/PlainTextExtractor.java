package com.taldevo.common.services.notifications.text;

import com.taldevo.common.services.notifications.NotificationInfo;

/**
 * The default extractor: the notification's own title and text extras, as posted.
 */
public class PlainTextExtractor implements TextExtractor {

    @Override
    public String getTitle(NotificationInfo notification) {
        return notification.getExtraTitle();
    }

    @Override
    public String getText(NotificationInfo notification) {
        return notification.getExtraText();
    }
}
