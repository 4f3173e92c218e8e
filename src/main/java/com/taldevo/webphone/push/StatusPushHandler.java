/*
 * Turns a dismiss push into a broadcast asking the app's notification listener service to dismiss
 * the notification with the given key. It passes the push ack id along when one is present.
 */
package com.taldevo.webphone.push;

import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.services.notifications.NotificationListenerService;

import app.log.Logger;
import com.taldevo.webphone.permissions.PermissionUtils;
import app.util.IdValidator;

import java.util.Map;

public class StatusPushHandler extends PushMessageHandler {
    private static final String TAG = "b";

    public static final String TYPE_DISMISS = "dismiss";
    public static final String KEY_NOTIFICATION_KEY = "notificationKey";

    public static final String[] REQUIRED_KEYS = {KEY_NOTIFICATION_KEY};

    @Override
    public String[] getRequiredKeys() {
        return REQUIRED_KEYS;
    }

    @Override
    public boolean handle(Context context, Map<String, String> params) {
        String notificationKey = params.get(KEY_NOTIFICATION_KEY);
        if (IdValidator.isEmpty(notificationKey)) {
            Logger.error(TAG, "received empty notificationKey");
            return false;
        }

        Intent intent = new Intent(NotificationListenerService.ACTION_INVOKE_DISMISS);
        // The package and the permission restrict delivery to receivers inside this app that hold
        // the broadcast permission.
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_NOTIFICATION_KEY", notificationKey);
        // The extra is added only when the key exists, so receivers must treat the ack id as
        // optional.
        if (params.containsKey(PUSH_ACK_ID_KEY)) {
            String pushAckId = params.get(PUSH_ACK_ID_KEY);
            intent.putExtra("EXTRA_PUSH_ACK_ID", pushAckId);
        }
        context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
        return true;
    }

    @Override
    public String getType() {
        return TYPE_DISMISS;
    }
}
