package com.taldevo.webphone.permissions.request;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the request's activity at once. Used while the app may start activities.
 */
public class ForegroundPermissionRequest implements PermissionRequest {
    private final Context context;

    public ForegroundPermissionRequest(Context context) {
        this.context = context;
    }

    @Override
    public void launch(Intent intent) {
        // The context may be a service or the application, so the activity needs its own task.
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The started activity finishes itself; nothing stays behind to remove.
     */
    @Override
    public void hide() {
    }
}
