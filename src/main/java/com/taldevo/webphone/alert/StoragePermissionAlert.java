/*
 * Dismissible alert for STORAGE_PERMISSION_NOT_GRANTED. It implements Alert directly, and its
 * icon, background and dismissibility match BaseAlert's defaults; only the title and subtitle
 * differ.
 */
package com.taldevo.webphone.alert;

import com.taldevo.alienware.mobileconnectng.R;

public class StoragePermissionAlert implements Alert {
    @Override
    public AlertFactory.AlertType getType() {
        return AlertFactory.AlertType.STORAGE_PERMISSION_NOT_GRANTED;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_alert_triangle;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.storage_permission_not_granted_alert_sub_title;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.alert_bg;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public int getTitle() {
        // CameraPermissionAlert uses this same title, so only the subtitle tells the two
        // permission alerts apart.
        return R.string.permission_is_required;
    }
}
