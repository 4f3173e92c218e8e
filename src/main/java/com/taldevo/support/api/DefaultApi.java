/*
 * Wraps the support service's HTTP endpoints (invites, pairing, listener polling, login, token
 * refresh and revoke) as Java methods built on ApiClient. For each endpoint, a public *Call method
 * collects query parameters, the Accept and Content-Type headers, the path and the HTTP verb, and
 * passes them to apiClient.buildCall to get an OkHttp Call. A private *ValidateBeforeCall method
 * guards any required request body. The *Async, *WithHttpInfo and plain variants then run that
 * Call through executeAsync or execute, with a Gson TypeToken naming the model the response is
 * deserialized into. The only shared state is the apiClient field, which every request builder
 * reads at the moment it runs.
 */
package com.taldevo.support.api;

import com.google.gson.reflect.TypeToken;
import com.taldevo.support.ApiCall;
import com.taldevo.support.ApiCallback;
import com.taldevo.support.ApiClient;
import com.taldevo.support.ApiException;
import com.taldevo.support.Configuration2;
import com.taldevo.support.Pair2;
import com.taldevo.support.model.AcceptInviteRequest;
import com.taldevo.support.model.AcceptInviteResponse;
import com.taldevo.support.model.ConsumeInviteRequest;
import com.taldevo.support.model.ConsumeInviteResponse;
import com.taldevo.support.model.InviteRequest;
import com.taldevo.support.model.InviteResponse;
import com.taldevo.support.model.LogoutResponse;
import com.taldevo.support.model.PairRequest;
import com.taldevo.support.model.PairResponse;
import com.taldevo.support.model.PollRequest;
import com.taldevo.support.model.PollResponse;
import com.taldevo.support.model.Profile;
import com.taldevo.support.model.PublicPairRequest;
import com.taldevo.support.model.PublicPairResponse;
import com.taldevo.support.model.RefreshTokenResponse;
import com.taldevo.support.model.RejectInviteRequest;
import com.taldevo.support.model.RejectInviteResponse;
import com.taldevo.support.model.ListenerStartResponse;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every endpoint follows one chain: plain method → WithHttpInfo → ValidateBeforeCall → Call
 * builder → ApiClient.buildCall. The Async variant joins the same chain at ValidateBeforeCall, so
 * header setup and validation stay in one place per endpoint.
 */
public class DefaultApi {
    /**
     * Each request builder reads this field when it runs instead of caching it, so a client set
     * through setApiClient applies to every Call built after the swap.
     */
    private ApiClient apiClient;

    /**
     * Uses the client returned by Configuration2.getDefaultApiClient(), so this instance takes its
     * base path and other settings from that object rather than its own.
     */
    public DefaultApi() {
        this(Configuration2.getDefaultApiClient());
    }

    /**
     * The given client is stored as is and used for all later requests. Nothing checks it for null
     * here, so a null client fails only when an endpoint method first calls into it.
     */
    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * A Call already returned by an Async method keeps the client it was built with. Only requests
     * started after this setter see the new client.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds, without sending, a POST to /listener/accept with acceptInviteRequest as the body.
     * The apiCallback is handed to buildCall so ApiClient can attach it to the request. Callers
     * normally go through acceptInvite2 or acceptInviteAsync, which check the body first.
     */
    public Call acceptInviteCall(AcceptInviteRequest acceptInviteRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        // This endpoint needs no query or collection parameters, but buildCall takes both lists,
        // so empty ones are passed.
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        // The client picks the Accept value from the offered media types. The header is set only
        // when a non-null choice comes back, so a null result leaves Accept off the request rather
        // than sending a null value.
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        // JSON is the only content type offered because the request body is a model object that
        // ApiClient serializes. Content-Type is written without a null check, unlike Accept.
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        // The empty array means no authentication scheme names are passed to buildCall for this
        // request.
        String[] authNames = new String[0];
        // The request object goes in as the body argument. Path, verb and body are the only
        // arguments that differ from the GET builders further down.
        return this.apiClient.buildCall("/listener/accept", "POST", queryParams, collectionQueryParams, acceptInviteRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * A null body is rejected here with ApiException before buildCall runs, so nothing is built or
     * sent. Both the blocking and the async entry points pass through this check.
     */
    private Call acceptInviteValidateBeforeCall(AcceptInviteRequest acceptInviteRequest, ApiCallback apiCallback) throws ApiException {
        if (acceptInviteRequest != null) {
            return acceptInviteCall(acceptInviteRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling acceptInvite(Async)");
    }

    /**
     * Validation happens on the caller's thread, so a null body throws from this method instead of
     * reaching the callback. Otherwise the Call is queued and returned so the caller can keep a
     * handle to it (an okhttp3.Call can be cancelled).
     */
    public Call acceptInviteAsync(AcceptInviteRequest acceptInviteRequest, ApiCallback<AcceptInviteResponse> apiCallback) throws ApiException {
        Call call = acceptInviteValidateBeforeCall(acceptInviteRequest, apiCallback);
        // The anonymous TypeToken subclass keeps the generic type at runtime, which tells the
        // response deserializer to produce an AcceptInviteResponse.
        this.apiClient.executeAsync(call, new TypeToken<AcceptInviteResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    /**
     * Passes a null callback because execute runs the request on the current thread. The returned
     * ApiCall carries the decoded body, and getData() reads it.
     */
    public ApiCall<AcceptInviteResponse> acceptInviteWithHttpInfo(AcceptInviteRequest acceptInviteRequest) throws ApiException {
        return this.apiClient.execute(acceptInviteValidateBeforeCall(acceptInviteRequest, null), new TypeToken<AcceptInviteResponse>() {
        }.getType());
    }

    /**
     * Unwraps the ApiCall from acceptInviteWithHttpInfo and casts its data to
     * AcceptInviteResponse. For example, acceptInvite2(null) never reaches the network; it throws
     * the "Missing the required parameter 'body'" ApiException.
     */
    public AcceptInviteResponse acceptInvite2(AcceptInviteRequest acceptInviteRequest) throws ApiException {
        return (AcceptInviteResponse) acceptInviteWithHttpInfo(acceptInviteRequest).getData();
    }

    /**
     * Builds a GET to /auth/callback with no body. Only the non-null arguments among code and
     * error become query parameters, each turned into pairs by apiClient.parameterToPair.
     */
    public Call authCallbackCall(String code, String error, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        // Example: authCallbackCall("abc", null, cb) adds only the pairs for code, so the request
        // carries a code parameter and no error parameter. With both arguments null, the query
        // string stays empty.
        if (code != null) {
            queryParams.addAll(this.apiClient.parameterToPair("code", code));
        }
        if (error != null) {
            queryParams.addAll(this.apiClient.parameterToPair("error", error));
        }
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        // No content type is offered because a GET here sends no body. The result of
        // selectHeaderContentType for an empty array is still stored as Content-Type.
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // The body argument is null, so whatever reaches the server comes only from the query
        // parameters built above.
        return this.apiClient.buildCall("/auth/callback", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * Neither argument is required, so this step only delegates and never throws on null input.
     */
    private Call authCallbackValidateBeforeCall(String code, String error, ApiCallback apiCallback) throws ApiException {
        return authCallbackCall(code, error, apiCallback);
    }

    /**
     * The response is declared as a plain Object, so the callback receives whatever the
     * deserializer builds for an untyped JSON value, not a model class.
     */
    public Call authCallbackAsync(String code, String error, ApiCallback<Object> apiCallback) throws ApiException {
        Call call = authCallbackValidateBeforeCall(code, error, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<Object>() {
        }.getType(), apiCallback);
        return call;
    }

    /**
     * Runs the callback request on the current thread. Any failure surfaces as ApiException from
     * execute.
     */
    public ApiCall<Object> authCallbackWithHttpInfo(String code, String error) throws ApiException {
        return this.apiClient.execute(authCallbackValidateBeforeCall(code, error, null), new TypeToken<Object>() {
        }.getType());
    }

    /**
     * No cast is needed because the declared response type is Object.
     */
    public Object authCallback(String code, String error) throws ApiException {
        return authCallbackWithHttpInfo(code, error).getData();
    }

    /**
     * Builds a POST to /listener/consume with consumeInviteRequest as the JSON body. The headers
     * are set up the same way as for the accept endpoint.
     */
    public Call consumeInviteCall(ConsumeInviteRequest consumeInviteRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // The listener endpoints that take a body (accept, consume, poll, publicPair, reject) all
        // share this POST shape with a JSON model body. Only the path and the model type change.
        return this.apiClient.buildCall("/listener/consume", "POST", queryParams, collectionQueryParams, consumeInviteRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * A null request fails here with ApiException before any request is built, in both the
     * blocking and async flows.
     */
    private Call consumeInviteValidateBeforeCall(ConsumeInviteRequest consumeInviteRequest, ApiCallback apiCallback) throws ApiException {
        if (consumeInviteRequest != null) {
            return consumeInviteCall(consumeInviteRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling consumeInvite(Async)");
    }

    /**
     * The returned Call is the same object that was handed to executeAsync, so cancelling it
     * affects the queued request.
     */
    public Call consumeInviteAsync(ConsumeInviteRequest consumeInviteRequest, ApiCallback<ConsumeInviteResponse> apiCallback) throws ApiException {
        Call call = consumeInviteValidateBeforeCall(consumeInviteRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<ConsumeInviteResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<ConsumeInviteResponse> consumeInviteWithHttpInfo(ConsumeInviteRequest consumeInviteRequest) throws ApiException {
        return this.apiClient.execute(consumeInviteValidateBeforeCall(consumeInviteRequest, null), new TypeToken<ConsumeInviteResponse>() {
        }.getType());
    }

    /**
     * Casts the data from consumeInviteWithHttpInfo to ConsumeInviteResponse. A null argument
     * throws before any request is sent.
     */
    public ConsumeInviteResponse consumeInvite2(ConsumeInviteRequest consumeInviteRequest) throws ApiException {
        return (ConsumeInviteResponse) consumeInviteWithHttpInfo(consumeInviteRequest).getData();
    }

    /**
     * Builds a GET to /.well-known/jwks with no parameters and no body. The response is typed only
     * as Object, so no model class constrains its shape.
     */
    public Call getJwksCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // The path begins with "/.well-known", so ApiClient.buildCall resolves it against the
        // client's configured base path like any other endpoint.
        return this.apiClient.buildCall("/.well-known/jwks", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call getJwksValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return getJwksCall(apiCallback);
    }

    /**
     * Asynchronous fetch of the JWKS document. With nothing to validate, the only exceptions
     * thrown synchronously come from building the Call.
     */
    public Call getJwksAsync(ApiCallback<Object> apiCallback) throws ApiException {
        Call call = getJwksValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<Object>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<Object> getJwksWithHttpInfo() throws ApiException {
        return this.apiClient.execute(getJwksValidateBeforeCall(null), new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Returns the decoded body as an untyped Object. Callers must inspect its structure
     * themselves.
     */
    public Object getJwks() throws ApiException {
        return getJwksWithHttpInfo().getData();
    }

    /**
     * Builds a GET to /auth/user whose response is decoded as a Profile. No explicit credentials
     * are added here, so anything identifying the user must come from ApiClient itself.
     */
    public Call getUserCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/auth/user", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call getUserValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return getUserCall(apiCallback);
    }

    /**
     * The callback receives a Profile, since the TypeToken below names that type for decoding.
     */
    public Call getUserAsync(ApiCallback<Profile> apiCallback) throws ApiException {
        Call call = getUserValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<Profile>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<Profile> getUserWithHttpInfo() throws ApiException {
        return this.apiClient.execute(getUserValidateBeforeCall(null), new TypeToken<Profile>() {
        }.getType());
    }

    /**
     * Casts the data from getUserWithHttpInfo to Profile. The cast holds because execute was given
     * a Profile TypeToken.
     */
    public Profile getUser() throws ApiException {
        return (Profile) getUserWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /initiator/pair with pairRequest as the JSON body. It is the initiator-side
     * counterpart of the listener pairing endpoints.
     */
    public Call initiatorPairCall(PairRequest pairRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/initiator/pair", "POST", queryParams, collectionQueryParams, pairRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * Rejects a null PairRequest with ApiException. The message names initiatorPair so the failing
     * endpoint can be identified.
     */
    private Call initiatorPairValidateBeforeCall(PairRequest pairRequest, ApiCallback apiCallback) throws ApiException {
        if (pairRequest != null) {
            return initiatorPairCall(pairRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling initiatorPair(Async)");
    }

    /**
     * Queues the pairing request and decodes the reply as PairResponse for the callback. A null
     * request throws before anything is queued.
     */
    public Call initiatorPairAsync(PairRequest pairRequest, ApiCallback<PairResponse> apiCallback) throws ApiException {
        Call call = initiatorPairValidateBeforeCall(pairRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<PairResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<PairResponse> initiatorPairWithHttpInfo(PairRequest pairRequest) throws ApiException {
        return this.apiClient.execute(initiatorPairValidateBeforeCall(pairRequest, null), new TypeToken<PairResponse>() {
        }.getType());
    }

    /**
     * Blocking form. It returns the PairResponse taken from initiatorPairWithHttpInfo.
     */
    public PairResponse initiatorPair2(PairRequest pairRequest) throws ApiException {
        return (PairResponse) initiatorPairWithHttpInfo(pairRequest).getData();
    }

    /**
     * Builds a POST to /initiator/invite carrying inviteRequest as JSON. Its reply is decoded as
     * InviteResponse.
     */
    public Call inviteCall(InviteRequest inviteRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/initiator/invite", "POST", queryParams, collectionQueryParams, inviteRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * The body is required. A null InviteRequest raises ApiException before any request is built
     * or sent.
     */
    private Call inviteValidateBeforeCall(InviteRequest inviteRequest, ApiCallback apiCallback) throws ApiException {
        if (inviteRequest != null) {
            return inviteCall(inviteRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling invite(Async)");
    }

    public Call inviteAsync(InviteRequest inviteRequest, ApiCallback<InviteResponse> apiCallback) throws ApiException {
        Call call = inviteValidateBeforeCall(inviteRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<InviteResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<InviteResponse> inviteWithHttpInfo(InviteRequest inviteRequest) throws ApiException {
        return this.apiClient.execute(inviteValidateBeforeCall(inviteRequest, null), new TypeToken<InviteResponse>() {
        }.getType());
    }

    /**
     * Casts the data from inviteWithHttpInfo to InviteResponse. Failures from the request or from
     * validation propagate as ApiException.
     */
    public InviteResponse invite2(InviteRequest inviteRequest) throws ApiException {
        return (InviteResponse) inviteWithHttpInfo(inviteRequest).getData();
    }

    /**
     * Builds a GET to /auth/login. redirectUri is sent under the query key "redirectUri" only when
     * it is non-null.
     */
    public Call loginCall(String redirectUri, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        if (redirectUri != null) {
            queryParams.addAll(this.apiClient.parameterToPair("redirectUri", redirectUri));
        }
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/auth/login", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * redirectUri is optional, so this step delegates directly and never throws for a null value.
     */
    private Call loginValidateBeforeCall(String redirectUri, ApiCallback apiCallback) throws ApiException {
        return loginCall(redirectUri, apiCallback);
    }

    public Call loginAsync(String redirectUri, ApiCallback<Object> apiCallback) throws ApiException {
        Call call = loginValidateBeforeCall(redirectUri, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<Object>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<Object> loginWithHttpInfo(String redirectUri) throws ApiException {
        return this.apiClient.execute(loginValidateBeforeCall(redirectUri, null), new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Returns the login response as an untyped Object. No model class is defined for it in this
     * API.
     */
    public Object login(String redirectUri) throws ApiException {
        return loginWithHttpInfo(redirectUri).getData();
    }

    /**
     * Builds a POST to /listener/poll with pollRequest as the JSON body. The reply is decoded as
     * PollResponse.
     */
    public Call pollCall(PollRequest pollRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/listener/poll", "POST", queryParams, collectionQueryParams, pollRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * A null PollRequest throws ApiException here. Because poll and pollAsync both route through
     * this check, neither sends an empty poll.
     */
    private Call pollValidateBeforeCall(PollRequest pollRequest, ApiCallback apiCallback) throws ApiException {
        if (pollRequest != null) {
            return pollCall(pollRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling listenerPoll(Async)");
    }

    public Call pollAsync(PollRequest pollRequest, ApiCallback<PollResponse> apiCallback) throws ApiException {
        Call call = pollValidateBeforeCall(pollRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<PollResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<PollResponse> pollWithHttpInfo(PollRequest pollRequest) throws ApiException {
        return this.apiClient.execute(pollValidateBeforeCall(pollRequest, null), new TypeToken<PollResponse>() {
        }.getType());
    }

    /**
     * Blocking poll. It sends one request per call and returns the PollResponse from that single
     * exchange.
     */
    public PollResponse poll(PollRequest pollRequest) throws ApiException {
        return (PollResponse) pollWithHttpInfo(pollRequest).getData();
    }

    /**
     * Builds a POST to /listener/publicPair carrying publicPairRequest as JSON. The reply is
     * decoded as PublicPairResponse.
     */
    public Call publicPairCall(PublicPairRequest publicPairRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/listener/publicPair", "POST", queryParams, collectionQueryParams, publicPairRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * Guards the required PublicPairRequest. A null value raises ApiException before buildCall is
     * reached.
     */
    private Call publicPairValidateBeforeCall(PublicPairRequest publicPairRequest, ApiCallback apiCallback) throws ApiException {
        if (publicPairRequest != null) {
            return publicPairCall(publicPairRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling listenerPublicPairing(Async)");
    }

    public Call publicPairAsync(PublicPairRequest publicPairRequest, ApiCallback<PublicPairResponse> apiCallback) throws ApiException {
        Call call = publicPairValidateBeforeCall(publicPairRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<PublicPairResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<PublicPairResponse> publicPairWithHttpInfo(PublicPairRequest publicPairRequest) throws ApiException {
        return this.apiClient.execute(publicPairValidateBeforeCall(publicPairRequest, null), new TypeToken<PublicPairResponse>() {
        }.getType());
    }

    /**
     * Casts the data from publicPairWithHttpInfo to PublicPairResponse.
     */
    public PublicPairResponse publicPair(PublicPairRequest publicPairRequest) throws ApiException {
        return (PublicPairResponse) publicPairWithHttpInfo(publicPairRequest).getData();
    }

    /**
     * Builds a POST to /initiator/refreshToken with no body and no parameters. Nothing is passed
     * to buildCall to identify the token being refreshed, so that must come from ApiClient's own
     * settings.
     */
    public Call refreshInitiatorTokenCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // The body argument is null even though the verb is POST, and no content type was offered
        // above.
        return this.apiClient.buildCall("/initiator/refreshToken", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * There is no input to check, so this step only forwards to refreshInitiatorTokenCall.
     */
    private Call refreshInitiatorTokenValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return refreshInitiatorTokenCall(apiCallback);
    }

    /**
     * The callback receives a RefreshTokenResponse, which is the same model the listener refresh
     * endpoint uses.
     */
    public Call refreshInitiatorTokenAsync(ApiCallback<RefreshTokenResponse> apiCallback) throws ApiException {
        Call call = refreshInitiatorTokenValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<RefreshTokenResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<RefreshTokenResponse> refreshInitiatorTokenWithHttpInfo() throws ApiException {
        return this.apiClient.execute(refreshInitiatorTokenValidateBeforeCall(null), new TypeToken<RefreshTokenResponse>() {
        }.getType());
    }

    /**
     * Blocking initiator token refresh. It returns the decoded RefreshTokenResponse.
     */
    public RefreshTokenResponse refreshInitiatorToken() throws ApiException {
        return (RefreshTokenResponse) refreshInitiatorTokenWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /listener/refreshToken with no body. It differs from the initiator refresh
     * only in its path.
     */
    public Call refreshListenerTokenCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // Like the initiator refresh, this sends a POST with a null body, so the server sees only
        // the path and headers.
        return this.apiClient.buildCall("/listener/refreshToken", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call refreshListenerTokenValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return refreshListenerTokenCall(apiCallback);
    }

    public Call refreshListenerTokenAsync(ApiCallback<RefreshTokenResponse> apiCallback) throws ApiException {
        Call call = refreshListenerTokenValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<RefreshTokenResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<RefreshTokenResponse> refreshListenerTokenWithHttpInfo() throws ApiException {
        return this.apiClient.execute(refreshListenerTokenValidateBeforeCall(null), new TypeToken<RefreshTokenResponse>() {
        }.getType());
    }

    /**
     * Blocking listener token refresh. It casts the data from refreshListenerTokenWithHttpInfo to
     * RefreshTokenResponse.
     */
    public RefreshTokenResponse refreshListenerToken() throws ApiException {
        return (RefreshTokenResponse) refreshListenerTokenWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /listener/reject with rejectInviteRequest as the JSON body. The reply is
     * decoded as RejectInviteResponse.
     */
    public Call rejectInviteCall(RejectInviteRequest rejectInviteRequest, ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[]{"application/json"});
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/listener/reject", "POST", queryParams, collectionQueryParams, rejectInviteRequest, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    /**
     * A null RejectInviteRequest fails with ApiException here, before buildCall is reached.
     */
    private Call rejectInviteValidateBeforeCall(RejectInviteRequest rejectInviteRequest, ApiCallback apiCallback) throws ApiException {
        if (rejectInviteRequest != null) {
            return rejectInviteCall(rejectInviteRequest, apiCallback);
        }
        throw new ApiException("Missing the required parameter 'body' when calling rejectInvite(Async)");
    }

    public Call rejectInviteAsync(RejectInviteRequest rejectInviteRequest, ApiCallback<RejectInviteResponse> apiCallback) throws ApiException {
        Call call = rejectInviteValidateBeforeCall(rejectInviteRequest, apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<RejectInviteResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<RejectInviteResponse> rejectInviteWithHttpInfo(RejectInviteRequest rejectInviteRequest) throws ApiException {
        return this.apiClient.execute(rejectInviteValidateBeforeCall(rejectInviteRequest, null), new TypeToken<RejectInviteResponse>() {
        }.getType());
    }

    /**
     * Casts the data from rejectInviteWithHttpInfo to RejectInviteResponse.
     */
    public RejectInviteResponse rejectInvite2(RejectInviteRequest rejectInviteRequest) throws ApiException {
        return (RejectInviteResponse) rejectInviteWithHttpInfo(rejectInviteRequest).getData();
    }

    /**
     * Builds a GET to /auth/revoke with no parameters or body. The response is typed only as
     * Object.
     */
    public Call revokeCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // Revocation is sent as a GET, unlike the POST token-refresh endpoints above.
        return this.apiClient.buildCall("/auth/revoke", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call revokeValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return revokeCall(apiCallback);
    }

    public Call revokeAsync(ApiCallback<Object> apiCallback) throws ApiException {
        Call call = revokeValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<Object>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<Object> revokeWithHttpInfo() throws ApiException {
        return this.apiClient.execute(revokeValidateBeforeCall(null), new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Returns the revoke response as an untyped Object. There is no cast because the declared type
     * is Object.
     */
    public Object revoke() throws ApiException {
        return revokeWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /listener/start with no body. The reply is decoded as
     * ListenerStartResponse.
     */
    public Call startListenerCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // The null body and empty parameter lists mean the request carries no input of its own
        // beyond what ApiClient adds.
        return this.apiClient.buildCall("/listener/start", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call startListenerValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return startListenerCall(apiCallback);
    }

    /**
     * Queues the start request and returns its Call. With nothing to validate, only Call
     * construction can throw synchronously.
     */
    public Call startListenerAsync(ApiCallback<ListenerStartResponse> apiCallback) throws ApiException {
        Call call = startListenerValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<ListenerStartResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<ListenerStartResponse> startListenerWithHttpInfo() throws ApiException {
        return this.apiClient.execute(startListenerValidateBeforeCall(null), new TypeToken<ListenerStartResponse>() {
        }.getType());
    }

    /**
     * Blocking start. It casts the data from startListenerWithHttpInfo to ListenerStartResponse.
     */
    public ListenerStartResponse startListener() throws ApiException {
        return (ListenerStartResponse) startListenerWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /listener/stop with no body. Its reply is decoded as LogoutResponse, the
     * same model unpair uses.
     */
    public Call stopListenerCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        return this.apiClient.buildCall("/listener/stop", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call stopListenerValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return stopListenerCall(apiCallback);
    }

    /**
     * The callback receives a LogoutResponse, because the TypeToken below names that type.
     */
    public Call stopListenerAsync(ApiCallback<LogoutResponse> apiCallback) throws ApiException {
        Call call = stopListenerValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<LogoutResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<LogoutResponse> stopListenerWithHttpInfo() throws ApiException {
        return this.apiClient.execute(stopListenerValidateBeforeCall(null), new TypeToken<LogoutResponse>() {
        }.getType());
    }

    /**
     * Blocking stop. It casts the data from stopListenerWithHttpInfo to LogoutResponse.
     */
    public LogoutResponse stopListener() throws ApiException {
        return (LogoutResponse) stopListenerWithHttpInfo().getData();
    }

    /**
     * Builds a POST to /initiator/unpair with no body. It is the initiator-side request whose
     * reply is decoded as LogoutResponse.
     */
    public Call unpairCall(ApiCallback apiCallback) throws ApiException {
        List<Pair2> queryParams = new ArrayList<>();
        ArrayList<Pair2> collectionQueryParams = new ArrayList<>();
        Map headerParams = new HashMap();
        Map<String, String> cookieParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String accept = this.apiClient.selectHeaderAccept(new String[]{"application/json"});
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        String contentType = this.apiClient.selectHeaderContentType(new String[0]);
        headerParams.put("Content-Type", contentType);
        String[] authNames = new String[0];
        // Like the other bodiless POSTs in this class, this passes null as the body and an empty
        // auth-name array to buildCall.
        return this.apiClient.buildCall("/initiator/unpair", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, authNames, apiCallback);
    }

    private Call unpairValidateBeforeCall(ApiCallback apiCallback) throws ApiException {
        return unpairCall(apiCallback);
    }

    /**
     * Queues the unpair request. The returned Call is the handle the caller keeps for the queued
     * request.
     */
    public Call unpairAsync(ApiCallback<LogoutResponse> apiCallback) throws ApiException {
        Call call = unpairValidateBeforeCall(apiCallback);
        this.apiClient.executeAsync(call, new TypeToken<LogoutResponse>() {
        }.getType(), apiCallback);
        return call;
    }

    public ApiCall<LogoutResponse> unpairWithHttpInfo() throws ApiException {
        return this.apiClient.execute(unpairValidateBeforeCall(null), new TypeToken<LogoutResponse>() {
        }.getType());
    }

    /**
     * Blocking unpair. It returns the LogoutResponse taken from unpairWithHttpInfo.
     */
    public LogoutResponse unpair() throws ApiException {
        return (LogoutResponse) unpairWithHttpInfo().getData();
    }
}
