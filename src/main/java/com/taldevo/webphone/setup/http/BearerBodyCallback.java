/*
 * Runs one phone API request once fresh OAuth tokens are available, passing the call an
 * Authorization header value, then a request body, then the caller's callback.
 * performActionWithFreshTokens calls execute, which forwards to handleTokens. handleTokens either
 * starts the request or reports the token error to the callback, and disposes the
 * AuthorizationService it was given in every case.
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

final class BearerBodyCallback implements AuthState.AuthStateAction {
    /**
     * Request object, passed to the call unchanged as its second argument.
     */
    final Object body;
    final ApiCallback callback;
    final Function3 call;
    /**
     * Created for this one request by PhoneRequestClient; this object is its last user and
     * disposes it.
     */
    final AuthorizationService authService;

    BearerBodyCallback(ApiCallback apiCallback, AuthorizationService authService, Function3 function3, Object obj) {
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
                // The header value is "Bearer " followed by the token, so token abc gives "Bearer
                // abc"; invoke only starts the request, and its outcome reaches the callback.
                this.call.invoke("Bearer " + accessToken, this.body, this.callback);
                return;
            }
            Log.e(PhoneRequestClient.TAG, "Failed to get fresh tokens " + ex);
            // A token refresh failure never reaches the server; it is wrapped in ApiException and
            // reported as a failed request.
            this.callback.onFailure(new ApiException(ex), 0, null);
        } catch (ApiException e2) {
            Log.e(PhoneRequestClient.TAG, "Failed to make http call " + e2);
            this.callback.onFailure(e2, 0, null);
        } finally {
            // Runs on success, on token failure and on ApiException alike, right after invoke
            // returns.
            this.authService.dispose();
        }
    }
}
