/*
 * Asynchronous authentication step for signaling. It reports either success with a JSON message,
 * which may be null, or a bare failure.
 */
package com.taldevo.webphone.webrtc.signaling;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface Authenticator {
    interface AuthCallback {
        void onSuccess(@Nullable JSONObject m);

        void onFailure();
    }

    void authenticate(AuthCallback callback);
}
