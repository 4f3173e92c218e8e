/*
 * Adapts the generated client's bodiless start-listener request to a Kotlin one-argument function
 * that takes only the callback, which TokenCallback invokes once fresh tokens are available.
 */
package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.ListenerStartResponse;

import kotlin.jvm.functions.Function1;

import okhttp3.Call;

final class ListenerStartCall implements Function1<ApiCallback<ListenerStartResponse>, Call> {
   private final DefaultApi receiver;

   @Override
   public final Call invoke(ApiCallback<ListenerStartResponse> callback) {
      try {
         // The DefaultApi given to the constructor already carries the base path chosen by
         // SupportApi.createApi.
         return ((DefaultApi) this.receiver).startListenerAsync(callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   ListenerStartCall(DefaultApi api) {
      this.receiver = api;
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
