/*
 * Adapts the generated client's asynchronous accept-invite request to a Kotlin two-argument
 * function, so SupportApi.invokeCall can run it without knowing which endpoint it wraps.
 */
package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.AcceptInviteRequest;
import com.taldevo.support.model.AcceptInviteResponse;

import kotlin.jvm.functions.Function2;

import okhttp3.Call;

final class AcceptInviteCall implements Function2<AcceptInviteRequest, ApiCallback<AcceptInviteResponse>, Call> {
   private final DefaultApi receiver;

   @Override
   public final Call invoke(AcceptInviteRequest request, ApiCallback<AcceptInviteResponse> callback) {
      try {
         // Returns the OkHttp Call that acceptInviteAsync started; the response arrives later on
         // the callback, not through this return value.
         return ((DefaultApi) this.receiver).acceptInviteAsync(request, callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   AcceptInviteCall(DefaultApi api) {
      this.receiver = api;
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
