package com.taldevo.webphone.permissions.features;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taldevo.webphone.helpers.IntentFactory;
import com.taldevo.webphone.permissions.request.PermissionRequestRouter;

import app.permissions.PermissionManager;

/**
 * A group of runtime permissions, granted when all are. The system tells no one when they change,
 * so the manager re-reads the state (refreshable). A request opens the home screen with the
 * "bundle" extra that makes it ask for the first permission still missing.
 */
public class RuntimePermission extends PermissionManager.PermissionBase {
    private final Context context;
    private final String id;
    private final String[] permissions;
    private final PermissionManager.PermissionPriority priority;
    private final PermissionRequestRouter router;

    public RuntimePermission(Context context, String id, String[] permissions, String featureTag,
                             PermissionManager.PermissionPriority priority, PermissionRequestRouter router) {
        super(context, permissions, featureTag);
        this.context = context;
        this.id = id;
        this.permissions = permissions;
        this.priority = priority;
        this.router = router;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PermissionManager.PermissionPriority getPriority() {
        return priority;
    }

    @Override
    public void request(PermissionManager.VoidCallback resultCallback) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("requestPermission", true);
                bundle.putString("requestPermissionName", permission);
                Intent intent = IntentFactory.createHomeIntent(context).putExtra("bundle", bundle);
                router.launch(intent);
                break;
            }
        }
        // Called once the request is shown, not when the user answers.
        resultCallback.call();
    }

    @Override
    public void setChangeListener(PermissionManager.VoidCallback callback) {
    }

    @Override
    public void stop() {
    }
}
