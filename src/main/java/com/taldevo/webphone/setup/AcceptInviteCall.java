package com.taldevo.webphone.setup;

import com.taldevo.support.ApiCallback;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.AcceptInviteRequest;
import com.taldevo.support.model.AcceptInviteResponse;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import okhttp3.Call;

final class AcceptInviteCall extends FunctionReferenceImpl implements Function2<AcceptInviteRequest, ApiCallback<AcceptInviteResponse>, Call> {
   @Override
   public final Call invoke(AcceptInviteRequest request, ApiCallback<AcceptInviteResponse> callback) {
      try {
         return ((DefaultApi) this.receiver).acceptInviteAsync(request, callback);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   AcceptInviteCall(DefaultApi api) {
      super(2, api, DefaultApi.class, "acceptInviteAsync",
              "acceptInviteAsync(Lcom/taldevo/support/model/AcceptInviteRequest;Lcom/taldevo/support/ApiCallback;)Lokhttp3/Call;",
              0);
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
