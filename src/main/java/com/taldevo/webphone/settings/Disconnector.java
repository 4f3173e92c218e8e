package com.taldevo.webphone.settings;

import android.app.Activity;
import android.content.Context;

/**
 * Ends the session with the PC from the settings screen.
 */
public interface Disconnector {
    void disconnect(Activity activity, DisconnectCallback callback);

    void trackDisconnect(Context context);

    interface DisconnectCallback {
        void onSuccess();
    }
}
