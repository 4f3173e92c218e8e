/*
 * Adapts the generated client's asynchronous consume-invite request to a Kotlin two-argument
 * function, which SupportApi.consumeInvite passes to invokeCall together with the request body.
 */
package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.ConsumeInviteRequest;
import com.taldevo.support.model.ConsumeInviteResponse;

import kotlin.jvm.functions.Function2;

import okhttp3.Call;

final class ConsumeInviteCall implements Function2<ConsumeInviteRequest, ApiCallback<ConsumeInviteResponse>, Call> {
   private final DefaultApi receiver;

   @Override
   public final Call invoke(ConsumeInviteRequest request, ApiCallback<ConsumeInviteResponse> callback) {
      try {
         // Anything the client throws, checked or not, escapes unchanged through sneakyThrow;
         // results and HTTP failures arrive on the callback instead.
         return ((DefaultApi) this.receiver).consumeInviteAsync(request, callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   ConsumeInviteCall(DefaultApi api) {
      this.receiver = api;
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
