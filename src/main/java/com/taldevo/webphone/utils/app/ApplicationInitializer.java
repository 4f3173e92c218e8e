package com.taldevo.webphone.utils.app;

import android.app.Application;

import com.taldevo.webphone.helpers.NotificationChannels;

/**
 * App-wide set-up run first in WebPhoneApplication.onCreate, before any service or activity.
 *
 * NotificationChannels keeps the context of its first caller for good: it is built here from the
 * application, so the app's channels (transfer, status, permission) exist from the start and no
 * service or activity context is held by the singleton. Logging and error reporting follow in
 * onCreate (AppUtils.initLogging).
 */
public final class ApplicationInitializer {
    public static final ApplicationInitializer INSTANCE = new ApplicationInitializer();

    private ApplicationInitializer() {
    }

    public void initialize(Application application) {
        NotificationChannels.getInstance(application);
    }
}
