package com.taldevo.webphone.session;

import android.os.Build;

import org.apache.commons.lang3.h1;

/**
 * Uses the device's brand and model as its name.
 */
public class DeviceNameNotifier implements ConnectionNotifier {
    /**
     * Nothing here ever changes, so no listener is kept and stop has nothing to release.
     */
    @Override
    public void setListener(ChangeListener listener) {

    }

    @Override
    public String getName() {
        return String.format("%s %s", h1.i(Build.BRAND), h1.i(Build.MODEL));
    }

    @Override
    public void stop() {

    }
}
