/*
 * Adapts the generated client's asynchronous reject-invite request to a Kotlin two-argument
 * function, taking the request body and callback, as SupportApi.rejectInvite expects for
 * invokeCall.
 */
package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.RejectInviteRequest;
import com.taldevo.support.model.RejectInviteResponse;

import kotlin.jvm.functions.Function2;

import okhttp3.Call;

final class RejectInviteCall implements Function2<RejectInviteRequest, ApiCallback<RejectInviteResponse>, Call> {
   private final DefaultApi receiver;

   @Override
   public final Call invoke(RejectInviteRequest request, ApiCallback<RejectInviteResponse> callback) {
      try {
         // invokeCall discards this Call, so the callback is the only way the outcome reaches the
         // caller.
         return ((DefaultApi) this.receiver).rejectInviteAsync(request, callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   RejectInviteCall(DefaultApi api) {
      this.receiver = api;
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
