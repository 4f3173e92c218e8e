package com.taldevo.common.services.notifications.text;

import com.taldevo.common.services.notifications.NotificationInfo;

/**
 * For apps that often post without a text extra (e.g. an inbox summary): the title falls back to
 * the big title, the text to the inbox lines and then to the template.
 */
public class FallbackTextExtractor implements TextExtractor {

    @Override
    public String getTitle(NotificationInfo notification) {
        String title = notification.getExtraTitle();
        if (isEmpty(title) && notification.getBigTitle() != null) {
            title = notification.getBigTitle().toString();
        }
        return title;
    }

    @Override
    public String getText(NotificationInfo notification) {
        String text = notification.getExtraText();
        if (!isEmpty(text)) {
            return text;
        }
        CharSequence[] lines = notification.getTextLines();
        if (lines != null && lines.length > 0) {
            StringBuilder joined = new StringBuilder();
            for (CharSequence line : lines) {
                if (joined.length() > 0) {
                    joined.append('\n');
                }
                joined.append(line);
            }
            return joined.toString();
        }
        return notification.getTemplate() != null ? notification.getTemplate().toString() : text;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
