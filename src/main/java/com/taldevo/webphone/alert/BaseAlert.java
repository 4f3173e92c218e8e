/*
 * Supplies the defaults that subclasses share: the triangle icon, the standard alert background,
 * dismissible set to true and the unable-to-transfer title. Subclasses add only getType and
 * getSubtitleRes, and may override the rest, as TransferTimeoutAlert does.
 */
package com.taldevo.webphone.alert;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class BaseAlert implements Alert {

    @Override
    public @DrawableRes
    int getIconRes() {
        return R.drawable.ic_alert_triangle;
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
    public @StringRes
    int getTitle() {
        return R.string.unable_to_transfer;
    }
}
