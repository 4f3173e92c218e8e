/*
 * Receives the result of a fresh-token request and either starts the HTTP call with a Bearer
 * authorization value and the stored body, or reports the token error through the ApiCallback.
 * Every outcome ends by disposing the AuthorizationService it was given, so each instance serves
 * one token action.
 */
package com.taldevo.webphone.setup;

import android.util.Log;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.ApiException;

import kotlin.jvm.functions.Function3;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.jetbrains.annotations.Nullable;

final class TokenBodyCallback implements AuthState.AuthStateAction {
   final ApiCallback callback;
   final AuthorizationService authService;
   final Function3 call;
   final Object body;

   @Override
   public void execute(String accessToken, String idToken, AuthorizationException ex) {
      onTokens(accessToken, idToken, ex);
   }

   public final void onTokens(@Nullable String accessToken, @Nullable String idToken, @Nullable AuthorizationException ex) {
      try {
         // The call may throw ApiException undeclared; this lets the catch below compile.
         if (false) {
            throw (ApiException) null;
         }
         if (ex == null) {
            // The access token is prefixed with Bearer, so token abc becomes "Bearer abc", and
            // passed as the call's first argument ahead of the body.
            this.call.invoke("Bearer " + accessToken, this.body, this.callback);
            return;
         }
         Log.e("SupportRequest", "Failed to get fresh tokens " + ex);
         // No HTTP response exists here, so status 0 and null headers are passed along with the
         // wrapped token error.
         this.callback.onFailure(new ApiException(ex), 0, null);
      } catch (ApiException e) {
         Log.e("SupportRequest", "Failed to make http call " + e);
         this.callback.onFailure(e, 0, null);
      } finally {
         this.authService.dispose();
      }
   }

   TokenBodyCallback(ApiCallback callback, AuthorizationService authService, Function3 call, Object body) {
      this.callback = callback;
      this.authService = authService;
      this.call = call;
      this.body = body;
   }
}
