package com.taldevo.webphone.app.l.troubleshooting.connection;

import android.content.Intent;

/**
 * The connection troubleshooting screen as its controller sees it. The activity fulfils both
 * members with its own {@code finish()} and {@code startActivity(Intent)}.
 */
public interface ConnectionTroubleshootingView {
    /** Closes the screen (its close button). */
    void finish();

    /** Opens the given intent, e.g. the web app store link. */
    void startActivity(Intent intent);
}
