/*
 * Turns an execute push into a reply broadcast for the app's notification listener service. The
 * broadcast carries the notification key, reply text, action id, wearable flag and, if present,
 * the push ack id. It is limited to this app's package and requires the app's broadcast
 * permission.
 */
package com.taldevo.webphone.push;

import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.services.notifications.NotificationListenerService;

import app.log.Logger;
import com.taldevo.webphone.permissions.PermissionUtils;
import app.util.IdValidator;

import java.util.Map;

public class PingPushHandler extends PushMessageHandler {
    private static final String TAG = "c";

    public static final String TYPE_EXECUTE = "execute";
    public static final String KEY_REPLY_TEXT = "replyText";
    public static final String KEY_NOTIFICATION_KEY = "notificationKey";
    public static final String KEY_IS_WEARABLE = "isWearable";
    public static final String KEY_ACTION_ID = "actionId";

    public static final String[] REQUIRED_KEYS = {KEY_REPLY_TEXT, KEY_NOTIFICATION_KEY, KEY_IS_WEARABLE,
            KEY_ACTION_ID};

    @Override
    public String[] getRequiredKeys() {
        return REQUIRED_KEYS;
    }

    @Override
    public boolean handle(Context context, Map<String, String> params) {
        String replyText = params.get(KEY_REPLY_TEXT);
        String notificationKey = params.get(KEY_NOTIFICATION_KEY);
        // parseBoolean gives true only for "true" in any letter case, so a missing or different
        // value means not wearable.
        boolean isWearable = Boolean.parseBoolean(params.get(KEY_IS_WEARABLE));
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric actionId such
        // as "2a". It runs before the text checks below.
        int actionId = Integer.parseInt(params.get(KEY_ACTION_ID));

        if (IdValidator.isEmpty(replyText)) {
            Logger.error(TAG, "received empty replyText");
            return false;
        }
        // Both text values must be non-empty. Either failure logs and returns false without
        // sending anything.
        if (IdValidator.isEmpty(notificationKey)) {
            Logger.error(TAG, "received empty notificationKey");
            return false;
        }

        Intent intent = new Intent(NotificationListenerService.ACTION_INVOKE_REPLY);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_NOTIFICATION_KEY", notificationKey);
        intent.putExtra("EXTRA_REPLY_TEXT", replyText);
        intent.putExtra("EXTRA_ACTION_ID", actionId);
        intent.putExtra("EXTRA_IS_WEARABLE", isWearable);
        if (params.containsKey(PUSH_ACK_ID_KEY)) {
            String pushAckId = params.get(PUSH_ACK_ID_KEY);
            intent.putExtra("EXTRA_PUSH_ACK_ID", pushAckId);
        }
        context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
        return true;
    }

    @Override
    public String getType() {
        return TYPE_EXECUTE;
    }
}
