package com.taldevo.webphone.app.support.troubleshooting;

import android.content.Intent;

/**
 * The notification troubleshooting screen as its presenter sees it.
 */
public interface TroubleshootingView {
    /**
     * Shows whether the app may read notifications, and so what retry will do.
     */
    void showAccessState(boolean accessGranted);

    void showRetryDone();

    void startActivity(Intent intent);
}
