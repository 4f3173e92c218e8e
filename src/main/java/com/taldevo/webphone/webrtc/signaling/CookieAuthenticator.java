/*
 * Succeeds at once on the calling thread with the message {"cookie":true} and never calls
 * onFailure.
 */
package com.taldevo.webphone.webrtc.signaling;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieAuthenticator implements Authenticator {
    @Override
    public void authenticate(AuthCallback callback) {
        JSONObject m = new JSONObject();
        try {
            m.put("cookie", true);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        callback.onSuccess(m);
    }
}
