/*
 * Sends the phone-setup requests (session replies, session listing and status, SMS verification)
 * to a server whose base address comes from a string resource. Each public method builds a request
 * model, wraps a PhoneApi method in a function object, and passes both to one of the private
 * helpers. A helper opens a new AuthorizationService and asks the shared AuthStateManager2 to run
 * a callback object with fresh tokens. That callback places the header and body in the argument
 * order its function expects and disposes the service. Results and failures arrive only through
 * the ApiCallback the caller supplied.
 */
package com.taldevo.webphone.setup.http;

import android.content.Context;
import android.net.Uri;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiClient;
import com.taldevo.phone.api.PhoneApi;
import com.taldevo.phone.model.InviteStatus;
import com.taldevo.phone.model.ReplyToSessionRequest;
import com.taldevo.phone.model.RetrieveSessionStatusRequest;
import com.taldevo.phone.model.RetrieveSessionStatusResponse;
import com.taldevo.phone.model.RetrieveSessionsResponse;
import com.taldevo.phone.model.SendSmsVerificationPhoneRequest;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;
import com.taldevo.phone.model.VerifySmsCodePhoneRequest;
import com.taldevo.webphone.auth.AuthStateManager2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.openid.appauth.AuthorizationService;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public final class PhoneRequestClient {
    /**
     * Log tag used by the token callback classes in this package.
     */
    @NotNull
    public static final String TAG = "PhoneRequest";
    /**
     * Holds no state and has no members of its own beyond its constructors.
     */
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Used for the base URL resource, the auth state singleton and each AuthorizationService; none
     * of those objects is cached here.
     */
    private final Context context;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PhoneRequestClient(@NotNull Context context) {
        this.context = context;
    }

    /**
     * Builds a new PhoneApi for each request, so no client configuration is shared between calls.
     */
    private final PhoneApi createPhoneApi(Context context) {
        PhoneApi phoneApi = new PhoneApi();
        ApiClient apiClient = phoneApi.getApiClient();
        // appendPath adds a segment after the resource URL's own path, so a base whose path is
        // /phone becomes /phone/v1.
        apiClient.setBasePath(getBaseUri(context).buildUpon().appendPath("v1").build().toString());
        return phoneApi;
    }

    private final Uri getBaseUri(Context context) {
        Uri parse = Uri.parse(context.getResources().getString(R.string.BASE_URL_PHONE));
        return parse;
    }

    /**
     * The five helpers differ only in the callback class they build, which fixes the argument
     * order; this one forwards the body and callback but no token.
     */
    private final <TBody, TResponse> void callWithBody(Context context, TBody body, Function2<? super TBody, ? super ApiCallback<TResponse>, ? extends Call> function2, ApiCallback<TResponse> callback) {
        AuthStateManager2 mgr = AuthStateManager2.getInstance(context);
        // One service per request, handed to the callback that disposes it, so none is reused.
        AuthorizationService authService = new AuthorizationService(context);
        mgr.performActionWithFreshTokens(authService, new BodyCallback(callback, authService, function2, body));
    }

    /**
     * The callback passes the header, then the body, then the callback; replyToSession uses this
     * order.
     */
    private final <TBody, TResponse> void callWithBearerBody(Context context, TBody body, Function3<? super String, ? super TBody, ? super ApiCallback<TResponse>, ? extends Call> function3, ApiCallback<TResponse> callback) {
        AuthStateManager2 mgr = AuthStateManager2.getInstance(context);
        AuthorizationService authService = new AuthorizationService(context);
        mgr.performActionWithFreshTokens(authService, new BearerBodyCallback(callback, authService, function3, body));
    }

    /**
     * For calls that take only a callback; tokens are refreshed but not passed on.
     */
    private final <TResponse> void callNoBody(Context context, Function1<? super ApiCallback<TResponse>, ? extends Call> function1, ApiCallback<TResponse> callback) {
        AuthStateManager2 mgr = AuthStateManager2.getInstance(context);
        AuthorizationService authService = new AuthorizationService(context);
        mgr.performActionWithFreshTokens(authService, new PlainCallback(callback, authService, function1));
    }

    /**
     * Header and callback only; retrieveSessions uses this helper.
     */
    private final <TResponse> void callWithBearer(Context context, Function2<? super String, ? super ApiCallback<TResponse>, ? extends Call> function2, ApiCallback<TResponse> callback) {
        AuthStateManager2 mgr = AuthStateManager2.getInstance(context);
        AuthorizationService authService = new AuthorizationService(context);
        mgr.performActionWithFreshTokens(authService, new BearerCallback(callback, authService, function2));
    }

    /**
     * Body first, then header, then callback; the status and SMS methods depend on this order
     * matching their function objects.
     */
    private final <TBody, TResponse> void callWithBodyAndBearer(Context context, TBody body, Function3<? super TBody, ? super String, ? super ApiCallback<TResponse>, ? extends Call> function3, ApiCallback<TResponse> callback) {
        AuthStateManager2 mgr = AuthStateManager2.getInstance(context);
        AuthorizationService authService = new AuthorizationService(context);
        mgr.performActionWithFreshTokens(authService, new BodyBearerCallback(callback, authService, function3, body));
    }

    public final void replyToSession(@NotNull String sessionId, @NotNull InviteStatus status, @NotNull ApiCallback<Void> callback) {
        // The reply goes through the header-first helper, unlike the other requests that carry a
        // body.
        callWithBearerBody(this.context, new ReplyToSessionRequest().withSessionId(sessionId).withStatus(status), new ReplySessionFunction(createPhoneApi(this.context)), callback);
    }

    public final void retrieveSessions(@NotNull ApiCallback<RetrieveSessionsResponse> callback) {
        callWithBearer(this.context, new RetrieveSessionsFunction(createPhoneApi(this.context)), callback);
    }

    public final void retrieveSessionStatus(@NotNull String sessionId, @NotNull ApiCallback<RetrieveSessionStatusResponse> callback) {
        callWithBodyAndBearer(this.context, new RetrieveSessionStatusRequest().withSessionId(sessionId), new RetrieveSessionStatusFunction(createPhoneApi(this.context)), callback);
    }

    public final void sendSmsVerification(@NotNull String phoneNumber, @NotNull ApiCallback<SendSmsVerificationPhoneResponse> callback) {
        callWithBodyAndBearer(this.context, new SendSmsVerificationPhoneRequest().withPhoneNumber(phoneNumber), new SendSmsVerificationFunction(createPhoneApi(this.context)), callback);
    }

    public final void verifySmsCode(@NotNull String phoneNumber, @NotNull String code, @NotNull ApiCallback<Void> callback) {
        callWithBodyAndBearer(this.context, new VerifySmsCodePhoneRequest().withPhoneNumber(phoneNumber).withCode(code), new VerifySmsCodeFunction(createPhoneApi(this.context)), callback);
    }
}
