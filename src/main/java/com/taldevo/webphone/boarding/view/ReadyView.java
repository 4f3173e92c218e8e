package com.taldevo.webphone.boarding.view;

/**
 * A boarding stage view whose action is held back while the presenter is busy.
 */
public interface ReadyView {
    void setBusy(boolean busy);
}
