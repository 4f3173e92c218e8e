/*
 * Sends invite, polling and listener requests to the support signal server, each on a fresh
 * generated DefaultApi whose base path is the fixed base URI plus a v1 segment. Invite methods
 * wrap the client call in a small function object and run it directly through invokeCall, while
 * startListener first asks AuthStateManager2 for fresh tokens and runs the call from
 * TokenCallback. poll returns its result to the caller; the other methods return nothing and
 * report only through their ApiCallback. The only instance state is the Android Context used for
 * the token step.
 */
package com.taldevo.webphone.setup;

import android.content.Context;
import android.net.Uri;

import com.taldevo.support.ApiCall;
import com.taldevo.support.ApiCallback;
import com.taldevo.support.ApiClient;
import com.taldevo.support.api.DefaultApi;
import com.taldevo.support.model.AcceptInviteRequest;
import com.taldevo.support.model.AcceptInviteResponse;
import com.taldevo.support.model.ConsumeInviteRequest;
import com.taldevo.support.model.ConsumeInviteResponse;
import com.taldevo.support.model.ListenerStartResponse;
import com.taldevo.support.model.PollRequest;
import com.taldevo.support.model.PollResponse;
import com.taldevo.support.model.RejectInviteRequest;
import com.taldevo.support.model.RejectInviteResponse;
import com.taldevo.webphone.auth.AuthStateManager2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.openid.appauth.AuthorizationService;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Support-related API calls to the signal server.
 */
public final class SupportApi {
   private static final String DEFAULT_SIGNAL_API_BASE_URL = "https://signal.example/api/support/";
   @NotNull
   public static final Companion Companion = new Companion(null);
   private final Context context;
   private static final String TAG = "SupportRequest";

   public SupportApi(@NotNull Context context) {
      this.context = context;
   }

   /**
    * A new client is built for every request, so a cookie that poll adds never reaches any later
    * call; appendPath adds v1 as its own path segment after the base URI.
    */
   private final DefaultApi createApi() {
      DefaultApi api = new DefaultApi();
      ApiClient apiClient = api.getApiClient();
      apiClient.setBasePath(this.getBaseUri().buildUpon().appendPath("v1").build().toString());
      return api;
   }

   private final Uri getBaseUri() {
      Uri uri = Uri.parse("https://signal.example/api/support/");
      return uri;
   }

   /**
    * Runs a call that needs a body once AuthStateManager2 has fresh tokens; the
    * AuthorizationService created here is disposed by TokenBodyCallback after the call starts or
    * fails.
    */
   private final <TBody, TResponse> void callWithAuth(Context context, TBody body, Function3<? super String, ? super TBody, ? super ApiCallback<TResponse>, ? extends Call> httpCall, ApiCallback<TResponse> callback) {
      AuthStateManager2 authStateManager = AuthStateManager2.getInstance(context);
      AuthorizationService authService = new AuthorizationService(context);
      authStateManager.performActionWithFreshTokens(authService, new TokenBodyCallback(callback, authService, httpCall, body));
   }

   /**
    * Bodiless counterpart of callWithAuth: the token step runs first, then TokenCallback invokes
    * httpCall with just the callback and disposes the AuthorizationService.
    */
   private final <TResponse> void callWithoutBody(Context context, Function1<? super ApiCallback<TResponse>, ? extends Call> httpCall, ApiCallback<TResponse> callback) {
      AuthStateManager2 authStateManager = AuthStateManager2.getInstance(context);
      AuthorizationService authService = new AuthorizationService(context);
      authStateManager.performActionWithFreshTokens(authService, new TokenCallback(callback, authService, httpCall));
   }

   /**
    * Starts the call at once, with no token step, and drops the returned Call.
    */
   private final <TBody, TResponse> void invokeCall(TBody body, Function2<? super TBody, ? super ApiCallback<TResponse>, ? extends Call> httpCall, ApiCallback<TResponse> callback) {
      httpCall.invoke(body, callback);
   }

   public final void acceptInvite(@NotNull String inviteId, @NotNull ApiCallback<AcceptInviteResponse> callback) {
      AcceptInviteRequest request = (new AcceptInviteRequest()).withInviteId(inviteId);
      this.<AcceptInviteRequest, AcceptInviteResponse>invokeCall(request, new AcceptInviteCall(this.createApi()), callback);
   }

   public final void consumeInvite(@NotNull String inviteId, @NotNull ApiCallback<ConsumeInviteResponse> callback) {
      ConsumeInviteRequest request = (new ConsumeInviteRequest()).withInviteId(inviteId);
      this.<ConsumeInviteRequest, ConsumeInviteResponse>invokeCall(request, new ConsumeInviteCall(this.createApi()), callback);
   }

   /**
    * Unlike the other requests, takes no callback and returns the ApiCall from pollWithHttpInfo;
    * any exception thrown on the way propagates to the caller unwrapped.
    */
   @Nullable
   public final ApiCall<PollResponse> poll(@NotNull String key, @Nullable String value, @Nullable String userCode) {
      try {
         DefaultApi api = this.createApi();
         // The key and value become a default cookie on this client only; a null value is passed
         // through as given.
         api.getApiClient().addDefaultCookie(key, value);
         PollRequest request = (new PollRequest()).userCode(userCode);
         return api.pollWithHttpInfo(request);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void rejectInvite(@NotNull String inviteId, @NotNull ApiCallback<RejectInviteResponse> callback) {
      RejectInviteRequest request = (new RejectInviteRequest()).withInviteId(inviteId);
      this.<RejectInviteRequest, RejectInviteResponse>invokeCall(request, new RejectInviteCall(this.createApi()), callback);
   }

   public final void startListener(@NotNull ApiCallback<ListenerStartResponse> callback) {
      // The only request in this class that goes through the fresh-token step before being sent.
      this.<ListenerStartResponse>callWithoutBody(this.context, new ListenerStartCall(this.createApi()), callback);
   }

   // Rethrows a checked exception without declaring it, as the Kotlin caller expects.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Has no members; the public constructor taking DefaultConstructorMarker is the one the static
    * Companion field uses, passing null.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
