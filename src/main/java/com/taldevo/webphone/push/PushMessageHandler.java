package com.taldevo.webphone.push;

import android.content.Context;

import app.log.Logger;

import java.util.Map;

public abstract class PushMessageHandler {
    /**
     * The ack id is optional and is never listed among the required keys.
     */
    public static final String PUSH_ACK_ID_KEY = "pushAckId";

    /**
     * Log lines from hasRequiredParams carry this tag for every subclass.
     */
    private String tag = ContextualPushHandler.class.getSimpleName();

    /**
     * Return eligible type for this handler.
     * @return Type
     */
    public abstract String getType();

    /**
     * Return list of required string keys.
     * @return Array of keys
     */
    public abstract String[] getRequiredKeys();

    /**
     * Handle received notification.
     * @param context Context to handle the message with
     * @return True on handled successfully
     */
    public abstract boolean handle(Context context, Map<String, String> params);

    /**
     * For all required keys check whether they exists in notification data.
     * @param params Notification data
     * @return True if all keys exist, otherwise false.
     */
    public boolean hasRequiredParams(Map<String, String> params) {
        // The loop stops at the first missing key and logs only that one. It checks presence only,
        // so an empty value passes and is left to handle.
        for (String key : getRequiredKeys()) {
            if (!params.containsKey(key)) {
                Logger.warn(tag, String.format("Remote message %s: missing required param %s", getType(), key));
                return false;
            }
        }
        return true;
    }
}
