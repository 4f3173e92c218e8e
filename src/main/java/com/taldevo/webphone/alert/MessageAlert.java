/*
 * Alert whose title, subtitle, icon and dismissibility are fixed for each instance by the
 * constructor, so AlertFactory can build failure alerts for any share-feed error message. Only the
 * background is constant.
 */
package com.taldevo.webphone.alert;

import androidx.annotation.DrawableRes;

import com.taldevo.alienware.mobileconnectng.R;

public class MessageAlert implements Alert {

    private final int subtitleRes;
    private final int iconRes;
    private boolean dismissible;
    private int titleRes;

    /**
     * messageResId is stored as the subtitle; titleRes is returned unchanged by getTitle.
     */
    public MessageAlert(int titleRes, int messageResId, @DrawableRes int iconRes, boolean dismissible) {
        this.titleRes = titleRes;
        this.subtitleRes = messageResId;
        this.iconRes = iconRes;
        this.dismissible = dismissible;
    }

    @Override
    public AlertFactory.AlertType getType() {
        // Every instance reports FAIL_TRANSFER_ALERT, including those createForError builds from
        // other error codes.
        return AlertFactory.AlertType.FAIL_TRANSFER_ALERT;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int getSubtitleRes() {
        return subtitleRes;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.alert_bg;
    }

    @Override
    public boolean isDismissible() {
        return dismissible;
    }

    @Override
    public int getTitle() {
        return titleRes;
    }
}
