package com.taldevo.webphone.app.l.boarding.view;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * The alerts the home screen's alert bar shows, each with its message and its button's label.
 */
public enum AlertType {
    INTERNET_CONNECTION(R.string.your_device_is_currently_offline, R.string.menu_retry);

    private final int messageRes;
    private final int buttonRes;

    AlertType(int messageRes, int buttonRes) {
        this.messageRes = messageRes;
        this.buttonRes = buttonRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public int getButtonRes() {
        return buttonRes;
    }
}
