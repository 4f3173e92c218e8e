/*
 * Alert for TRANSFER_TIMEOUT_ALERT. It keeps BaseAlert's icon and background but replaces the
 * title and subtitle with PC-not-connected strings.
 */
package com.taldevo.webphone.alert;

import com.taldevo.alienware.mobileconnectng.R;

public class TransferTimeoutAlert extends BaseAlert {
    @Override
    public AlertFactory.AlertType getType() {
        return AlertFactory.AlertType.TRANSFER_TIMEOUT_ALERT;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.pc_not_connected_alert_subtitle;
    }

    /**
     * Overrides BaseAlert's default of true, so this alert cannot be dismissed.
     */
    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public int getTitle() {
        return R.string.pc_not_connected_alert_title;
    }
}
