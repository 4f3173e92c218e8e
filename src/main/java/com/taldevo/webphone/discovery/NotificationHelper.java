package com.taldevo.webphone.discovery;

import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.permissions.PermissionUtils;

/**
 * Announces support-call changes as an app-internal broadcast, which the call screen listens for.
 */
public class NotificationHelper implements CallEvents {

    public static final String ACTION_CALL_UPDATED = "com.taldevo.webphone.support.CALL_UPDATED";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void update() {
        Intent intent = new Intent(ACTION_CALL_UPDATED).setPackage(context.getPackageName());
        context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
    }
}
