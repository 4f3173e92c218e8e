/*
 * Runs a phone API request after the fresh-token step, but gives the call only the request body
 * and the caller's callback. The access token is not forwarded, so the token step only decides
 * whether the call starts at all. execute delegates to handleTokens, which starts the call or
 * reports the token error, and disposes the AuthorizationService in finally.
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

final class BodyCallback implements AuthState.AuthStateAction {
    final Object body;
    final ApiCallback callback;
    /**
     * Takes the body and the callback; there is no header slot.
     */
    final Function2 call;
    final AuthorizationService authService;

    BodyCallback(ApiCallback apiCallback, AuthorizationService authService, Function2 function2, Object obj) {
        this.callback = apiCallback;
        this.authService = authService;
        this.call = function2;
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
                // accessToken and idToken are not used on this path; only the absence of an error
                // matters.
                this.call.invoke(this.body, this.callback);
                return;
            }
            Log.e(PhoneRequestClient.TAG, "Failed to get fresh tokens " + ex);
            // When tokens cannot be refreshed the request is skipped and the callback gets the
            // wrapped error instead.
            this.callback.onFailure(new ApiException(ex), 0, null);
        } catch (ApiException e2) {
            Log.e(PhoneRequestClient.TAG, "Failed to make http call " + e2);
            this.callback.onFailure(e2, 0, null);
        } finally {
            // Released after every attempt, since a new service is created for each request.
            this.authService.dispose();
        }
    }
}
