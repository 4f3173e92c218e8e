/*
 * Runs a phone API request that has no body once fresh tokens are obtained, giving the call only
 * the Authorization header value and the caller's callback. execute is the AuthStateAction entry
 * point and delegates to handleTokens. handleTokens starts the call or reports the token error,
 * and disposes the AuthorizationService for this request in finally.
 */
package com.taldevo.webphone.setup.http;

import android.util.Log;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiException;

import kotlin.jvm.functions.Function2;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.jetbrains.annotations.Nullable;

final class BearerCallback implements AuthState.AuthStateAction {
    final ApiCallback callback;
    /**
     * Takes the header value first and the callback second; the Call it returns is not kept.
     */
    final Function2 call;
    final AuthorizationService authService;

    BearerCallback(ApiCallback apiCallback, AuthorizationService authService, Function2 function2) {
        this.callback = apiCallback;
        this.authService = authService;
        this.call = function2;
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
                // Only starting the request and any ApiException it throws are handled here; later
                // results go straight to the callback.
                this.call.invoke("Bearer " + accessToken, this.callback);
                return;
            }
            Log.e(PhoneRequestClient.TAG, "Failed to get fresh tokens " + ex);
            // The token error becomes the cause of a new ApiException, so the caller sees one
            // failure type for both auth and request problems.
            this.callback.onFailure(new ApiException(ex), 0, null);
        } catch (ApiException e2) {
            Log.e(PhoneRequestClient.TAG, "Failed to make http call " + e2);
            this.callback.onFailure(e2, 0, null);
        } finally {
            // Disposal happens whether the call started, failed to start, or never ran because
            // tokens were missing.
            this.authService.dispose();
        }
    }
}
