package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.ListenerStartResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import okhttp3.Call;

final class ListenerStartCall extends FunctionReferenceImpl implements Function1<ApiCallback<ListenerStartResponse>, Call> {
   @Override
   public final Call invoke(ApiCallback<ListenerStartResponse> callback) {
      try {
         return ((DefaultApi) this.receiver).listenerStartAsync(callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   ListenerStartCall(DefaultApi api) {
      super(1, api, DefaultApi.class, "listenerStartAsync",
              "listenerStartAsync(Lcom/taldevo/support/ApiCallback;)Lokhttp3/Call;", 0);
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
