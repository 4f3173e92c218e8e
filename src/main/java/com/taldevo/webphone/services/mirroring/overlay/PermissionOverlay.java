package com.taldevo.webphone.services.mirroring.overlay;

/**
 * What the phone shows while it is mirrored, with a way for its user to ask the PC to stop.
 */
public interface PermissionOverlay {
    /**
     * onStop runs when the phone's user asks to stop mirroring.
     */
    void show(Runnable onStop);

    void hide();
}
