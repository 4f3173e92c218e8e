/*
 * Once overlay access is reported granted, brings SetupActivity back; NEW_TASK is required because
 * a service has no activity task to start into.
 */
package com.taldevo.webphone.setup.overlayPermission;

import android.content.Intent;

import com.taldevo.webphone.setup.SetupActivity;

import app.permissions.AccessMonitorService;

public class OverlayAccessMonitorService extends AccessMonitorService {
    @Override
    protected void onAccessGranted() {
        startActivity(new Intent(OverlayAccessMonitorService.this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
