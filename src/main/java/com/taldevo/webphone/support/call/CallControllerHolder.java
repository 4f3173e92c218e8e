package com.taldevo.webphone.support.call;

import androidx.annotation.Nullable;

/**
 * Holds the support call that is running, so the support data channel can reach it.
 */
public final class CallControllerHolder {

    private static final CallControllerHolder INSTANCE = new CallControllerHolder();

    @Nullable
    private volatile CallController controller;

    private CallControllerHolder() {
    }

    public static CallControllerHolder getInstance() {
        return INSTANCE;
    }

    @Nullable
    public CallController getController() {
        return controller;
    }

    public void setController(@Nullable CallController controller) {
        this.controller = controller;
    }
}
