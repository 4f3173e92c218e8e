/*
 * Alert for NETWORK_ALERT, with the offline title, a subtitle about the internet connection, the
 * triangle icon and the standard background. It implements Alert directly, and its isDismissible
 * returns false, as TransferTimeoutAlert's does.
 */
package com.taldevo.webphone.alert;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.taldevo.alienware.mobileconnectng.R;

public class NetworkAlert implements Alert {
    @Override
    public AlertFactory.AlertType getType() {
        return AlertFactory.AlertType.NETWORK_ALERT;
    }

    @Override
    public @DrawableRes
    int getIconRes() {
        return R.drawable.ic_alert_triangle;
    }

    @Override
    public @StringRes
    int getSubtitleRes() {
        return R.string.please_check_your_internet_connection;
    }

    @Override
    public @DrawableRes
    int getBackgroundRes() {
        return R.drawable.alert_bg;
    }

    @Override
    public boolean isDismissible() {
        // Fixed at false, unlike the BaseAlert default of true.
        return false;
    }

    @Override
    public @StringRes
    int getTitle() {
        return R.string.your_device_is_currently_offline;
    }
}
