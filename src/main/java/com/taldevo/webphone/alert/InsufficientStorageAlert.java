/*
 * Alert for INSUFFICIENT_STORAGE_ALERT. It takes the icon, background, dismissibility and the
 * unable-to-transfer title from BaseAlert and supplies only its storage subtitle.
 */
package com.taldevo.webphone.alert;

import androidx.annotation.StringRes;

import com.taldevo.alienware.mobileconnectng.R;

public class InsufficientStorageAlert extends BaseAlert {
    @Override
    public AlertFactory.AlertType getType() {
        return AlertFactory.AlertType.INSUFFICIENT_STORAGE_ALERT;
    }

    @Override
    public @StringRes
    int getSubtitleRes() {
        return R.string.insufficient_storage_alert_text;
    }
}
