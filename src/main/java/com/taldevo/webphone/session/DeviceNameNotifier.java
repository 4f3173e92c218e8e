/*
 * The name comes from fixed build constants and never changes, so the listener and stop methods
 * have nothing to do.
 */
package com.taldevo.webphone.session;

import android.os.Build;

import org.apache.commons.lang3.StringUtils;

/**
 * Uses the device's brand and model as its name.
 */
public class DeviceNameNotifier implements ConnectionNotifier {
    @Override
    public void setListener(ChangeListener listener) {

    }

    @Override
    public String getName() {
        // Brand "acme" with model "x1" gives "Acme X1".
        return String.format("%s %s", StringUtils.capitalize(Build.BRAND), StringUtils.capitalize(Build.MODEL));
    }

    @Override
    public void stop() {

    }
}
