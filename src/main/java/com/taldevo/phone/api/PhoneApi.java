package com.taldevo.phone.api;

import com.google.gson.reflect.TypeToken;
import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.ApiClient;
import com.taldevo.phone.ApiClientFactory;
import com.taldevo.phone.ApiException;
import com.taldevo.phone.ApiResponse;
import com.taldevo.phone.Credentials;
import com.taldevo.phone.model.HealthcheckPhoneResponse;
import com.taldevo.phone.model.IsVerifiedResponse;
import com.taldevo.phone.model.ReplyToSessionRequest;
import com.taldevo.phone.model.RetrieveSessionStatusRequest;
import com.taldevo.phone.model.RetrieveSessionStatusResponse;
import com.taldevo.phone.model.RetrieveSessionsResponse;
import com.taldevo.phone.model.SendRemoteConnectInviteRequest;
import com.taldevo.phone.model.SendRemoteConnectInviteResponse;
import com.taldevo.phone.model.SendSmsVerificationPhoneRequest;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;
import com.taldevo.phone.model.StartRemoteConnectRequest;
import com.taldevo.phone.model.VerifySmsCodePhoneRequest;

import okhttp3.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each endpoint has four public methods. One returns only the model, WithHttpInfo runs the call
 * synchronously, Async hands it to executeAsync, and buildXCall assembles it. The first three go
 * through a private prepare method that checks required parameters first.
 */
public class PhoneApi {

    /**
     * This field is read each time a call is built, so replacing it affects only later calls. A
     * null client makes the first buildXCall throw NullPointerException.
     */
    private ApiClient apiClient;

    public PhoneApi() {
        this(ApiClientFactory.getDefaultApiClient());
    }

    /**
     * A null body is rejected with ApiException before any call is built. No request goes out, and
     * apiCallback is never handed to executeAsync.
     */
    private Call prepareRemoteConnectInvite(final SendRemoteConnectInviteRequest subscriptionRequest,
                                           final ApiCallback apiCallback) throws ApiException {
        if (subscriptionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling sendRemoteConnectInvite(Async)");
        }

        return buildRemoteConnectInviteCall(subscriptionRequest, apiCallback);
    }

    /**
     * tokenWithBearer may be null here. In that case the call is built with no Authorization
     * header.
     */
    private Call prepareSmsVerification(final SendSmsVerificationPhoneRequest subscriptionRequest,
                                       final String tokenWithBearer,
                                       final ApiCallback apiCallback) throws ApiException {
        if (subscriptionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling sendSmsVerification(Async)");
        }

        return buildSmsVerificationCall(subscriptionRequest, tokenWithBearer, apiCallback);
    }

    /**
     * No token is taken, so the request never carries an Authorization header.
     */
    private Call prepareStartRemoteConnect(final StartRemoteConnectRequest subscriptionRequest,
                                          final ApiCallback apiCallback) throws ApiException {
        if (subscriptionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling startRemoteConnect(Async)");
        }

        return buildStartRemoteConnectCall(subscriptionRequest, apiCallback);
    }

    /**
     * tokenWithBearer may be null. Only the body is required.
     */
    private Call prepareVerifySmsCode(final VerifySmsCodePhoneRequest subscriptionRequest,
                                     final String tokenWithBearer,
                                     final ApiCallback apiCallback) throws ApiException {
        if (subscriptionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling verifySmsCode(Async)");
        }

        return buildVerifySmsCodeCall(subscriptionRequest, tokenWithBearer, apiCallback);
    }

    /**
     * The health call has no parameters, so there is nothing to check.
     */
    private Call prepareHealth(final ApiCallback apiCallback) throws ApiException {
        return buildHealthCall(apiCallback);
    }

    /**
     * The body reuses the SMS verification request type.
     */
    private Call prepareIsVerified(final SendSmsVerificationPhoneRequest subscriptionRequest,
                                  final String tokenWithBearer,
                                  final ApiCallback apiCallback) throws ApiException {
        if (subscriptionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling isVerified(Async)");
        }

        return buildIsVerifiedCall(subscriptionRequest, tokenWithBearer, apiCallback);
    }

    private Call prepareReplyToSession(final String tokenWithBearer,
                                      final ReplyToSessionRequest replyToSessionRequest,
                                      final ApiCallback apiCallback) throws ApiException {
        // Unlike most endpoints, this one requires the token. It is checked before the body, so
        // when both are missing the message names 'authorization'.
        if (tokenWithBearer == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling replyToSession(Async)");
        }
        if (replyToSessionRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling replyToSession(Async)");
        }

        return buildReplyToSessionCall(tokenWithBearer, replyToSessionRequest, apiCallback);
    }

    /**
     * Only the body is required. A null token just omits the header.
     */
    private Call prepareRetrieveSessionStatus(final RetrieveSessionStatusRequest retrieveSessionStatusRequest,
                                             final String tokenWithBearer,
                                             final ApiCallback apiCallback) throws ApiException {
        if (retrieveSessionStatusRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling retrieveSessionStatus(Async)");
        }

        return buildRetrieveSessionStatusCall(retrieveSessionStatusRequest, tokenWithBearer, apiCallback);
    }

    /**
     * This endpoint has no body, so the token is the only required parameter.
     */
    private Call prepareRetrieveSessions(final String tokenWithBearer,
                                        final ApiCallback apiCallback) throws ApiException {
        if (tokenWithBearer == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling retrieveSessions(Async)");
        }

        return buildRetrieveSessionsCall(tokenWithBearer, apiCallback);
    }

    /**
     * Send a remote connect invitation
     *
     * @param subscriptionRequest The details of the remote connect invitation
     * @return SendRemoteConnectInviteResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public SendRemoteConnectInviteResponse sendRemoteConnectInvite2(final SendRemoteConnectInviteRequest subscriptionRequest) throws ApiException {
        // Status code and headers are dropped here. Use the WithHttpInfo variant to read them.
        final ApiResponse<SendRemoteConnectInviteResponse> resp = sendRemoteConnectInviteWithHttpInfo(subscriptionRequest);
        return resp.getData();
    }

    /**
     * Send a remote connect invitation (asynchronously)
     *
     * @param subscriptionRequest The details of the remote connect invitation
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call sendRemoteConnectInviteAsync(final SendRemoteConnectInviteRequest subscriptionRequest, final ApiCallback<SendRemoteConnectInviteResponse> apiCallback) throws ApiException {
        // Validation failures are thrown synchronously. After that, results arrive only through
        // apiCallback. The call returned is the same one given to executeAsync.
        final Call call = prepareRemoteConnectInvite(subscriptionRequest, apiCallback);
        // The anonymous TypeToken subclass keeps the generic response type available at runtime
        // for deserialization.
        final Type localVarReturnType = new TypeToken<SendRemoteConnectInviteResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for sendRemoteConnectInvite
     *
     * @param subscriptionRequest The details of the remote connect invitation
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildRemoteConnectInviteCall(final SendRemoteConnectInviteRequest subscriptionRequest, final ApiCallback apiCallback) throws ApiException {
        // The query, collection-query, form and cookie collections stay empty. Every endpoint
        // sends its data only as the request body and headers.
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        // selectHeaderAccept chooses from the listed media types.
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Accept is added only when a value is selected. Content-Type below is put without this
        // check.
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // No auth names are passed. The only credential a request carries is an explicit
        // Authorization header, and this endpoint sets none.
        final String[] localVarAuthNames = new String[]{};

        // Request path and method are fixed here. subscriptionRequest becomes the body.
        return apiClient.buildCall(
                "/remote/sendRemoteConnectInvite",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }


    /**
     * Send a remote connect invitation
     *
     * @param subscriptionRequest The details of the remote connect invitation
     * @return SendRemoteConnectInviteResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<SendRemoteConnectInviteResponse> sendRemoteConnectInviteWithHttpInfo(final SendRemoteConnectInviteRequest subscriptionRequest) throws ApiException {
        // The synchronous path builds the call with a null callback.
        final Call call = prepareRemoteConnectInvite(subscriptionRequest, null);
        final Type localVarReturnType = new TypeToken<SendRemoteConnectInviteResponse>() {
        }.getType();
        // Runs on the calling thread and blocks until the response is deserialized or an
        // ApiException is thrown.
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Send an SMS verification request
     *
     * @param subscriptionRequest The phone number to send the SMS verification request to.
     * @param tokenWithBearer     Value for the Authorization header
     * @return SendSmsVerificationPhoneResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public SendSmsVerificationPhoneResponse sendSmsVerification2(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // Only the deserialized body is returned.
        final ApiResponse<SendSmsVerificationPhoneResponse> resp = sendSmsVerificationWithHttpInfo(subscriptionRequest, tokenWithBearer);
        return resp.getData();
    }

    /**
     * Send an SMS verification request (asynchronously)
     *
     * @param subscriptionRequest The phone number to send the SMS verification request to.
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call sendSmsVerificationAsync(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback<SendSmsVerificationPhoneResponse> apiCallback) throws ApiException {
        // The token is optional. Without it, the request is sent with no Authorization header.
        final Call call = prepareSmsVerification(subscriptionRequest, tokenWithBearer, apiCallback);
        final Type localVarReturnType = new TypeToken<SendSmsVerificationPhoneResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for sendSmsVerification
     *
     * @param subscriptionRequest The phone number to send the SMS verification request to.
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildSmsVerificationCall(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        if (tokenWithBearer != null) {
            // The token is the whole header value, and nothing is prepended here.
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        return apiClient.buildCall(
                "/phone/sendSmsVerification",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Send an SMS verification request
     *
     * @param subscriptionRequest The phone number to send the SMS verification request to.
     * @param tokenWithBearer     Value for the Authorization header
     * @return SendSmsVerificationPhoneResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<SendSmsVerificationPhoneResponse> sendSmsVerificationWithHttpInfo(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // The token is forwarded unchanged, and null is allowed.
        final Call call = prepareSmsVerification(subscriptionRequest, tokenWithBearer, null);
        final Type localVarReturnType = new TypeToken<SendSmsVerificationPhoneResponse>() {
        }.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Calls already built keep the client they were built with.
     */
    public void setApiClient(final ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Start a remote connect session
     *
     * @param subscriptionRequest The start remote connect request
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public void startRemoteConnect2(final StartRemoteConnectRequest subscriptionRequest) throws ApiException {
        // The ApiResponse is discarded. Failures still surface as ApiException.
        startRemoteConnectWithHttpInfo(subscriptionRequest);
    }

    /**
     * Start a remote connect session (asynchronously)
     *
     * @param subscriptionRequest The start remote connect request
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call startRemoteConnectAsync(final StartRemoteConnectRequest subscriptionRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        // The result type is Void.
        final Call call = prepareStartRemoteConnect(subscriptionRequest, apiCallback);
        // No return type is passed, because the result type is Void.
        apiClient.executeAsync(call, apiCallback);
        return call;
    }

    /**
     * Build call for startRemoteConnect
     *
     * @param subscriptionRequest The start remote connect request
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildStartRemoteConnectCall(final StartRemoteConnectRequest subscriptionRequest, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        // No media types are offered for Accept on this Void endpoint. The null check below lets
        // the header be omitted.
        final String[] localVarAccepts = {};
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        // Same POST shape as the other remote endpoints, with no Authorization header.
        return apiClient.buildCall(
                "/remote/startRemoteConnect",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Start a remote connect session
     *
     * @param subscriptionRequest The start remote connect request
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<Void> startRemoteConnectWithHttpInfo(final StartRemoteConnectRequest subscriptionRequest) throws ApiException {
        final Call call = prepareStartRemoteConnect(subscriptionRequest, null);
        // No return type is given, matching ApiResponse<Void>.
        return apiClient.execute(call);
    }

    /**
     * Verify a verification Code
     *
     * @param subscriptionRequest The verification code request
     * @param tokenWithBearer     Value for the Authorization header
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public void verifySmsCode2(final VerifySmsCodePhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // The ApiResponse is discarded. Only a thrown ApiException signals failure.
        verifySmsCodeWithHttpInfo(subscriptionRequest, tokenWithBearer);
    }

    /**
     * Verify a verification Code (asynchronously)
     *
     * @param subscriptionRequest The verification code request
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call verifySmsCodeAsync(final VerifySmsCodePhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback<Void> apiCallback) throws ApiException {
        // Validation of the body happens before anything is queued.
        final Call call = prepareVerifySmsCode(subscriptionRequest, tokenWithBearer, apiCallback);
        // No return type is given, because the result type is Void.
        apiClient.executeAsync(call, apiCallback);
        return call;
    }

    /**
     * Build call for verifySmsCode
     *
     * @param subscriptionRequest The verification code request
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildVerifySmsCodeCall(final VerifySmsCodePhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        // Sent only when a token is supplied. The server decides whether a missing header is
        // acceptable.
        if (tokenWithBearer != null) {
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        // The Accept list is empty because this endpoint's result type is Void.
        final String[] localVarAccepts = {};
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        return apiClient.buildCall(
                "/phone/verifySmsCode",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Verify a verification Code
     *
     * @param subscriptionRequest The verification code request
     * @param tokenWithBearer     Value for the Authorization header
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<Void> verifySmsCodeWithHttpInfo(final VerifySmsCodePhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // The callback is null on the synchronous path.
        final Call call = prepareVerifySmsCode(subscriptionRequest, tokenWithBearer, null);
        return apiClient.execute(call);
    }

    /**
     * Returns the client that calls are built with from now on.
     */
    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Request the health check
     *
     * @return HealthcheckPhoneResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public HealthcheckPhoneResponse getHealth() throws ApiException {
        // Only the deserialized body is returned.
        final ApiResponse<HealthcheckPhoneResponse> resp = healthWithHttpInfo();
        return resp.getData();
    }

    /**
     * Request the health check (asynchronously)
     *
     * @param apiCallback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call healthAsync(final ApiCallback<HealthcheckPhoneResponse> apiCallback) throws ApiException {
        // The health call has no required parameters, so prepareHealth never throws ApiException
        // by itself.
        final Call call = prepareHealth(apiCallback);
        final Type localVarReturnType = new TypeToken<HealthcheckPhoneResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for health
     *
     * @param apiCallback ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildHealthCall(final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        // No body is sent, so no content types are listed. Content-Type is still put with whatever
        // selectHeaderContentType returns.
        final String[] localVarContentTypes = {};
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        // GET with a null body and no Authorization header.
        return apiClient.buildCall(
                "/health",
                "GET",
                localVarQueryParams,
                localVarCollectionQueryParams,
                null,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Request the health check
     *
     * @return HealthcheckPhoneResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<HealthcheckPhoneResponse> healthWithHttpInfo() throws ApiException {
        // Builds the call with a null callback for the synchronous path.
        final Call call = prepareHealth(null);
        final Type localVarReturnType = new TypeToken<HealthcheckPhoneResponse>() {
        }.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Check if the phone was verified
     *
     * @param subscriptionRequest The phone number to query the verification status.
     * @param tokenWithBearer     Value for the Authorization header
     * @return IsVerifiedResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public IsVerifiedResponse isVerified2(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // Only the deserialized body is returned.
        final ApiResponse<IsVerifiedResponse> resp = isVerifiedWithHttpInfo(subscriptionRequest, tokenWithBearer);
        return resp.getData();
    }

    /**
     * Check if the phone was verified (asynchronously)
     *
     * @param subscriptionRequest The phone number to query the verification status.
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call isVerifiedAsync(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback<IsVerifiedResponse> apiCallback) throws ApiException {
        // The token is optional. A null body is rejected before anything is queued.
        final Call call = prepareIsVerified(subscriptionRequest, tokenWithBearer, apiCallback);
        final Type localVarReturnType = new TypeToken<IsVerifiedResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for isVerified
     *
     * @param subscriptionRequest The phone number to query the verification status.
     * @param tokenWithBearer     Value for the Authorization header
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildIsVerifiedCall(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        // The header is set only when a token is supplied.
        if (tokenWithBearer != null) {
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        // POST with the SMS verification request type as the body.
        return apiClient.buildCall(
                "/phone/isVerified",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Check if the phone was verified
     *
     * @param subscriptionRequest The phone number to query the verification status.
     * @param tokenWithBearer     Value for the Authorization header
     * @return IsVerifiedResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<IsVerifiedResponse> isVerifiedWithHttpInfo(final SendSmsVerificationPhoneRequest subscriptionRequest, final String tokenWithBearer) throws ApiException {
        // The callback is null on the synchronous path.
        final Call call = prepareIsVerified(subscriptionRequest, tokenWithBearer, null);
        final Type localVarReturnType = new TypeToken<IsVerifiedResponse>() {
        }.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Answer a session request
     *
     * @param tokenWithBearer     Value for the Authorization header
     * @param subscriptionRequest The reply to the session request
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public void replyToSession2(final String tokenWithBearer, final ReplyToSessionRequest subscriptionRequest) throws ApiException {
        // The ApiResponse is discarded. Failures surface as ApiException.
        replyToSessionWithHttpInfo(tokenWithBearer, subscriptionRequest);
    }

    /**
     * Answer a session request (asynchronously)
     *
     * @param tokenWithBearer     Value for the Authorization header
     * @param subscriptionRequest The reply to the session request
     * @param apiCallback         The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call replyToSessionAsync(final String tokenWithBearer, final ReplyToSessionRequest subscriptionRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        // Both the token and the body are checked before anything is queued.
        final Call call = prepareReplyToSession(tokenWithBearer, subscriptionRequest, apiCallback);
        apiClient.executeAsync(call, apiCallback);
        return call;
    }

    /**
     * Build call for replyToSession
     *
     * @param tokenWithBearer     Value for the Authorization header
     * @param subscriptionRequest The reply to the session request
     * @param apiCallback         ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildReplyToSessionCall(final String tokenWithBearer, final ReplyToSessionRequest subscriptionRequest, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        // prepareReplyToSession has already rejected a null token, so this header is always set on
        // the prepare paths. A direct buildReplyToSessionCall call with null omits it.
        if (tokenWithBearer != null) {
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        // The Accept list is empty because this endpoint's result type is Void.
        final String[] localVarAccepts = {};
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        return apiClient.buildCall(
                "/remote/replyToSession",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                subscriptionRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Answer a session request
     *
     * @param tokenWithBearer     Value for the Authorization header
     * @param subscriptionRequest The reply to the session request
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<Void> replyToSessionWithHttpInfo(final String tokenWithBearer, final ReplyToSessionRequest subscriptionRequest) throws ApiException {
        // Token and body are both required. Either missing throws before the call is built.
        final Call call = prepareReplyToSession(tokenWithBearer, subscriptionRequest, null);
        return apiClient.execute(call);
    }

    /**
     * Retrieve session status
     *
     * @param retrieveSessionStatusRequest The session status request
     * @param tokenWithBearer              Value for the Authorization header
     * @return RetrieveSessionStatusResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public RetrieveSessionStatusResponse retrieveSessionStatus2(final RetrieveSessionStatusRequest retrieveSessionStatusRequest, final String tokenWithBearer) throws ApiException {
        // Only the deserialized body is returned.
        final ApiResponse<RetrieveSessionStatusResponse> resp = retrieveSessionStatusWithHttpInfo(retrieveSessionStatusRequest, tokenWithBearer);
        return resp.getData();
    }

    /**
     * Retrieve session status (asynchronously)
     *
     * @param retrieveSessionStatusRequest The session status request
     * @param tokenWithBearer              Value for the Authorization header
     * @param apiCallback                  The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call retrieveSessionStatusAsync(final RetrieveSessionStatusRequest retrieveSessionStatusRequest, final String tokenWithBearer, final ApiCallback<RetrieveSessionStatusResponse> apiCallback) throws ApiException {
        // The token is optional here. Only the body is required.
        final Call call = prepareRetrieveSessionStatus(retrieveSessionStatusRequest, tokenWithBearer, apiCallback);
        final Type localVarReturnType = new TypeToken<RetrieveSessionStatusResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for retrieveSessionStatus
     *
     * @param retrieveSessionStatusRequest The session status request
     * @param tokenWithBearer              Value for the Authorization header
     * @param apiCallback                  ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildRetrieveSessionStatusCall(final RetrieveSessionStatusRequest retrieveSessionStatusRequest, final String tokenWithBearer, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        // Sent only when a token is supplied.
        if (tokenWithBearer != null) {
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        // The body is retrieveSessionStatusRequest, not subscriptionRequest.
        return apiClient.buildCall(
                "/remote/retrieveSessionStatus",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                retrieveSessionStatusRequest,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Retrieve session status
     *
     * @param retrieveSessionStatusRequest The session status request
     * @param tokenWithBearer              Value for the Authorization header
     * @return RetrieveSessionStatusResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<RetrieveSessionStatusResponse> retrieveSessionStatusWithHttpInfo(final RetrieveSessionStatusRequest retrieveSessionStatusRequest, final String tokenWithBearer) throws ApiException {
        // The callback is null on the synchronous path.
        final Call call = prepareRetrieveSessionStatus(retrieveSessionStatusRequest, tokenWithBearer, null);
        final Type localVarReturnType = new TypeToken<RetrieveSessionStatusResponse>() {
        }.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieve remote connect sessions
     *
     * @param tokenWithBearer Value for the Authorization header
     * @return RetrieveSessionsResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public RetrieveSessionsResponse retrieveSessions2(final String tokenWithBearer) throws ApiException {
        // Only the deserialized body is returned.
        final ApiResponse<RetrieveSessionsResponse> resp = retrieveSessionsWithHttpInfo(tokenWithBearer);
        return resp.getData();
    }

    /**
     * Retrieve remote connect sessions (asynchronously)
     *
     * @param tokenWithBearer Value for the Authorization header
     * @param apiCallback     The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If fail to process the API call, e.g. serializing the request
     *                      body object
     */
    public Call retrieveSessionsAsync(final String tokenWithBearer, final ApiCallback<RetrieveSessionsResponse> apiCallback) throws ApiException {
        // The token is required. A null token throws before anything is queued.
        final Call call = prepareRetrieveSessions(tokenWithBearer, apiCallback);
        final Type localVarReturnType = new TypeToken<RetrieveSessionsResponse>() {
        }.getType();

        apiClient.executeAsync(call, localVarReturnType, apiCallback);
        return call;
    }

    /**
     * Build call for retrieveSessions
     *
     * @param tokenWithBearer Value for the Authorization header
     * @param apiCallback     ApiCallback API callback
     * @return Call to execute
     * @throws ApiException If fail to serialize the request body object
     */
    public Call buildRetrieveSessionsCall(final String tokenWithBearer, final ApiCallback apiCallback) throws ApiException {
        final List<Credentials> localVarQueryParams = new ArrayList<>();
        final List<Credentials> localVarCollectionQueryParams = new ArrayList<>();
        final Map<String, String> localVarHeaderParams = new HashMap<>();
        // prepareRetrieveSessions has already rejected a null token, so on the prepare paths this
        // header is always present.
        if (tokenWithBearer != null) {
            localVarHeaderParams.put("Authorization", apiClient.parameterToString(tokenWithBearer));
        }

        final Map<String, String> localVarFormParams = new HashMap<>();
        final Map<String, Object> localVarCookieParams = new HashMap<>();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }

        // No body is sent, so no content types are listed.
        final String[] localVarContentTypes = {};
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        final String[] localVarAuthNames = new String[]{};

        // POST rather than GET, yet with a null body. The token in the header is the only input.
        return apiClient.buildCall(
                "/remote/retrieveSessions",
                "POST",
                localVarQueryParams,
                localVarCollectionQueryParams,
                null,
                localVarHeaderParams,
                localVarFormParams,
                localVarCookieParams,
                localVarAuthNames,
                apiCallback
        );
    }

    /**
     * Retrieve remote connect sessions
     *
     * @param tokenWithBearer Value for the Authorization header
     * @return RetrieveSessionsResponse
     * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize
     *                      the response body
     */
    public ApiResponse<RetrieveSessionsResponse> retrieveSessionsWithHttpInfo(final String tokenWithBearer) throws ApiException {
        // The callback is null on the synchronous path.
        final Call call = prepareRetrieveSessions(tokenWithBearer, null);
        final Type localVarReturnType = new TypeToken<RetrieveSessionsResponse>() {
        }.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Stores the client as given, with no null check. A null client fails at the first call built.
     */
    public PhoneApi(final ApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
