/*
 * Turns a mute push into a broadcast to the app's own notification listener service. The broadcast
 * carries the package name to mute, plus the push ack id when the message has one.
 */
package com.taldevo.webphone.push;

import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.services.notifications.NotificationListenerService;

import app.log.Logger;
import com.taldevo.webphone.permissions.PermissionUtils;
import app.util.IdValidator;

import java.util.Map;

/**
 * Handles push messages that mute the notifications of a package.
 */
public class PairingPushHandler extends PushMessageHandler {
    private static final String TAG = "f";

    public static final String TYPE_MUTE = "mute";
    public static final String KEY_PACKAGE_NAME = "packageName";

    public static final String[] REQUIRED_KEYS = {KEY_PACKAGE_NAME};

    @Override
    public String[] getRequiredKeys() {
        return REQUIRED_KEYS;
    }

    @Override
    public boolean handle(Context context, Map<String, String> params) {
        String packageName = params.get(KEY_PACKAGE_NAME);
        if (IdValidator.isEmpty(packageName)) {
            Logger.error(TAG, "received empty packageName");
            return false;
        }

        Intent intent = new Intent(NotificationListenerService.ACTION_INVOKE_MUTE);
        // Limiting the intent to this app's package and requiring the broadcast permission keeps
        // the mute request from reaching other apps.
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
        // The key is checked rather than its value, so a key present with a null value still adds
        // a null extra.
        if (params.containsKey(PUSH_ACK_ID_KEY)) {
            String pushAckId = params.get(PUSH_ACK_ID_KEY);
            intent.putExtra("EXTRA_PUSH_ACK_ID", pushAckId);
        }
        context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
        return true;
    }

    @Override
    public String getType() {
        return TYPE_MUTE;
    }
}
