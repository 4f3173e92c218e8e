/*
 * Dismissible alert for NO_TEXT_INPUT_ALERT that pairs the share feed's empty-text title and
 * subtitle strings with the triangle icon and standard background. It implements Alert directly
 * rather than through BaseAlert.
 */
package com.taldevo.webphone.alert;

import com.taldevo.alienware.mobileconnectng.R;

public class NoTextInputAlert implements Alert {

    @Override
    public AlertFactory.AlertType getType() {
        return AlertFactory.AlertType.NO_TEXT_INPUT_ALERT;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_alert_triangle;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.share_feed_error_text_empty_sub_title;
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
        return R.string.share_feed_error_text_empty;
    }
}
