/*
 * Runs a phone API request after a fresh-token check, passing the request body first, then the
 * Authorization header value, then the callback. This is the order PhoneRequestClient's
 * callWithBodyAndBearer relies on for the status and SMS requests. execute forwards to
 * handleTokens, which starts the call or reports the token error, and disposes the
 * AuthorizationService in finally.
 */
package com.taldevo.webphone.setup.http;

import android.util.Log;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiException;

import kotlin.jvm.functions.Function3;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.jetbrains.annotations.Nullable;

final class BodyBearerCallback implements AuthState.AuthStateAction {
    /**
     * Request model passed as the call's first argument.
     */
    final Object body;
    final ApiCallback callback;
    /**
     * Expects body, header, callback; swapping to header-first would put the token where the
     * request object belongs.
     */
    final Function3 call;
    final AuthorizationService authService;

    BodyBearerCallback(ApiCallback apiCallback, AuthorizationService authService, Function3 function3, Object obj) {
        this.callback = apiCallback;
        this.authService = authService;
        this.call = function3;
        this.body = obj;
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
                // The header is built here as "Bearer " plus the access token, so a token xyz is
                // sent as "Bearer xyz".
                this.call.invoke(this.body, "Bearer " + accessToken, this.callback);
                return;
            }
            Log.e(PhoneRequestClient.TAG, "Failed to get fresh tokens " + ex);
            // Token errors are wrapped in ApiException so the callback's failure path handles them
            // like request errors.
            this.callback.onFailure(new ApiException(ex), 0, null);
        } catch (ApiException e2) {
            Log.e(PhoneRequestClient.TAG, "Failed to make http call " + e2);
            // Status 0 with null headers: the request could not be started.
            this.callback.onFailure(e2, 0, null);
        } finally {
            // Each AuthorizationService belongs to one request, so it is released here on every
            // path.
            this.authService.dispose();
        }
    }
}
