/*
 * Authenticates the signaling socket with an OAuth access token. Each authenticate call obtains
 * fresh tokens through AuthStateManager2, then either reports a failure or passes a JSON message
 * holding the token under authToken. The application context is kept rather than the caller's, so
 * no shorter-lived component is referenced.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;

import androidx.annotation.Nullable;

import com.taldevo.webphone.auth.AuthStateManager2;

import app.log.Logger;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenAuthenticator implements Authenticator {
    private static final String TAG = "AccessTokenAuthentication";
    private Context appContext;

    public AccessTokenAuthenticator(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void authenticate(AuthCallback callback) {
        // A new service is created on each call and disposed inside the token callback, so it
        // cannot be reused after that point.
        AuthorizationService authService = new AuthorizationService(appContext);
        AuthStateManager2.getInstance(appContext).performActionWithFreshTokens(
                authService, (@Nullable String accessToken, @Nullable String idToken, @Nullable AuthorizationException ex) -> {
                    // Disposed first so that both the failure branch and the success branch
                    // release it.
                    authService.dispose();

                    if (ex != null) {
                        Logger.errorWithException(TAG, "failed to get fresh tokens for signaling socket", ex);

                        callback.onFailure();
                        return;
                    }

                    JSONObject m = new JSONObject();
                    try {
                        // If accessToken is null and no exception came, Android's JSONObject.put
                        // removes the key, so onSuccess receives an empty object.
                        m.put("authToken", accessToken);
                    } catch (JSONException ex2) {
                        // With a constant key and a String value this put does not throw; the
                        // checked exception is only rethrown unchecked.
                        throw new RuntimeException(ex2);
                    }

                    callback.onSuccess(m);
                }
        );
    }
}
