package com.taldevo.webphone.main;

import android.app.Activity;

import com.taldevo.webphone.boarding.view.ConfirmDialog;

/**
 * The platform's AlertDialog. This build has no styling of its own for it, so it is the boarding
 * flavour's ConfirmDialog as it is: show() builds it from what was set before.
 */
public class DefaultPlatformView extends ConfirmDialog {

    public DefaultPlatformView(Activity activity) {
        super(activity);
    }
}
