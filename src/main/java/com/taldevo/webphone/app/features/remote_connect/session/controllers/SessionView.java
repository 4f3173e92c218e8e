package com.taldevo.webphone.app.features.remote_connect.session.controllers;

/**
 * A prompt that a session controller shows over the remote-connect screen.
 */
public interface SessionView {
    void dismiss();
}
