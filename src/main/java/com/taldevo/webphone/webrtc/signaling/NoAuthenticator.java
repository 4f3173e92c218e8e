/*
 * Succeeds at once with a null message and never fails.
 */
package com.taldevo.webphone.webrtc.signaling;

public class NoAuthenticator implements Authenticator {
    @Override
    public void authenticate(AuthCallback callback) {
        callback.onSuccess(null);
    }
}
