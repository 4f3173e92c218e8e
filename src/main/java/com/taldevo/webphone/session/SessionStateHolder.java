/*
 * Hands out the session-state singleton, typed as its registry interface.
 */
package com.taldevo.webphone.session;

public class SessionStateHolder {

    public static SessionStateRegistry getSessionState() {
        return SessionStateManager.getInstance();
    }
}
