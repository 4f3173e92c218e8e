/*
 * Keeps one banner in step with the latest alert and records the alert type. A hide request is
 * dropped unless it matches the recorded type, and refresh re-sends a hide for that type.
 */
package com.taldevo.webphone.shareFeed.view;

import android.view.View;

import com.taldevo.webphone.alert.Alert;
import com.taldevo.webphone.alert.AlertFactory;

public class ErrorBannerPresenter {
    private ErrorBannerView banner;
    private AlertFactory.AlertType currentType;

    public ErrorBannerPresenter(View rootView) {
        this.banner = new ErrorBannerView(rootView);
    }

    public void update(Alert alert, boolean shouldShow) {
        // Because a hide for another type is ignored, clearing an older alert cannot hide a newer
        // one that replaced it.
        if (!shouldShow && this.currentType != alert.getType()) {
            return;
        }
        this.banner.show(alert, shouldShow);
        this.currentType = alert.getType();
    }

    public void refresh() {
        AlertFactory.AlertType alertType = this.currentType;
        if (alertType != null) {
            update(AlertFactory.create(alertType), false);
        }
    }
}
