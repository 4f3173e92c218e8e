/*
 * Holds one process-wide pair of separate notification counters, local and shared, so all callers
 * accumulate into the same two.
 */
package com.taldevo.webphone.sharefeed.message;

import android.content.Context;

public class MessageTextProvider {
    private static volatile MessageTextProvider INSTANCE;
    private NotificationCounter localCounter;
    private NotificationCounter sharedCounter;

    private MessageTextProvider(Context context) {
        // The application context is kept so the singleton holds no Activity; only the first
        // getInstance caller's context is ever used.
        localCounter = new LocalNotificationCounter(context.getApplicationContext());
        sharedCounter = new LocalNotificationCounter(context.getApplicationContext());
    }

    public static MessageTextProvider getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MessageTextProvider.class) {
                if (INSTANCE == null)
                    INSTANCE = new MessageTextProvider(context);
            }
        }
        return INSTANCE;
    }

    public NotificationCounter getLocalMessage() {
        return localCounter;
    }

    public NotificationCounter getSharedMessage() {
        return sharedCounter;
    }
}
