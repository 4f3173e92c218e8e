/*
 * Describes an alert as Android resource ids for its icon, title, subtitle and background, plus
 * its AlertType and whether it can be dismissed.
 */
package com.taldevo.webphone.alert;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface Alert {

    AlertFactory.AlertType getType();

    @DrawableRes
    int getIconRes();

    @StringRes
    int getSubtitleRes();

    @DrawableRes
    int getBackgroundRes();

    boolean isDismissible();

    @StringRes
    int getTitle();
}
