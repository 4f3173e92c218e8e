/*
 * Runs a phone API request that takes only the caller's callback, after AuthStateManager2 has
 * checked for fresh tokens. Neither token is forwarded, so the token step only decides whether the
 * call starts. execute delegates to handleTokens, which starts the call or reports the token
 * error, and disposes the AuthorizationService in finally.
 */
package com.taldevo.webphone.setup.http;

import android.util.Log;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiException;

import kotlin.jvm.functions.Function1;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.jetbrains.annotations.Nullable;

final class PlainCallback implements AuthState.AuthStateAction {
    final ApiCallback callback;
    /**
     * Takes just the callback; the Call it returns is discarded.
     */
    final Function1 call;
    final AuthorizationService authService;

    PlainCallback(ApiCallback apiCallback, AuthorizationService authService, Function1 function1) {
        this.callback = apiCallback;
        this.authService = authService;
        this.call = function1;
    }

    @Override
    public void execute(String accessToken, String idToken, AuthorizationException ex) {
        handleTokens(accessToken, idToken, ex);
    }

    public final void handleTokens(@Nullable String accessToken, @Nullable String idToken, @Nullable AuthorizationException ex) {
        try {
            // the invoked API call may throw ApiException without declaring it
            if (false) {
                throw (ApiException) null;
            }
            if (ex == null) {
                // Both token values are ignored here; only a missing error lets the request start.
                this.call.invoke(this.callback);
                return;
            }
            Log.e(PhoneRequestClient.TAG, "Failed to get fresh tokens " + ex);
            // A failed refresh skips the request and reports the wrapped error through the same
            // failure path as request errors.
            this.callback.onFailure(new ApiException(ex), 0, null);
        } catch (ApiException e2) {
            Log.e(PhoneRequestClient.TAG, "Failed to make http call " + e2);
            this.callback.onFailure(e2, 0, null);
        } finally {
            // The service is released on every path, after invoke returns or after a failure is
            // reported.
            this.authService.dispose();
        }
    }
}
