package com.taldevo.signal.api;

import com.google.gson.reflect.TypeToken;
import com.taldevo.signal.ApiCallback;
import com.taldevo.signal.ApiClient;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.ApiResponse;
import com.taldevo.signal.Configuration2;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.signal.model.RegisterClientRequest;
import com.taldevo.signal.model.ClearTrustedClientsRequest;
import com.taldevo.signal.model.ClearTrustedClientsResponse;
import com.taldevo.signal.model.RegisterClientResponse;
import com.taldevo.signal.model.RemoveDeviceRequest;
import com.taldevo.signal.model.QueryDeviceResponse;
import com.taldevo.signal.model.ReplyRequest;
import com.taldevo.signal.model.DismissRequest;
import com.taldevo.signal.model.SendEmailRequest;
import com.taldevo.signal.model.StatusResponse;
import com.taldevo.signal.model.SendMessageRequest;
import com.taldevo.signal.model.SendSingleEmailRequest;
import com.taldevo.signal.model.ServiceSendInviteRequest;
import com.taldevo.signal.model.SubscribeRequest;
import com.taldevo.signal.model.IconResponse;
import com.taldevo.signal.model.MuteRequest;
import com.taldevo.signal.model.UnregisterTrustedClientResponse;
import com.taldevo.signal.model.UpdateDeviceNameRequest;
import com.taldevo.signal.model.PageRequest;
import com.taldevo.signal.model.UpdateFcmTokenRequest;
import com.taldevo.signal.model.PublishNotificationInviteRequest;
import com.taldevo.signal.model.UpdatePushyTokenRequest;
import com.taldevo.signal.model.PublishNotificationInvalidationRequest;
import com.taldevo.signal.model.VerifyDeviceResponse;
import com.taldevo.signal.model.PublishNotificationRemovalRequest;
import com.taldevo.signal.model.VerifyClientResponse;
import com.taldevo.signal.model.SignalRequest;
import com.taldevo.signal.model.SignalRequestBuilder;
import com.taldevo.signal.model.SignalResponse;
import com.taldevo.signal.model.HealthcheckResponse;
import com.taldevo.signal.model.QueryDeviceRequest;
import com.taldevo.signal.model.QueryDevicesResponse;
import com.taldevo.signal.model.QueryLastSyncIdRequest;
import com.taldevo.signal.model.QueryLastSyncIdResponse;
import com.taldevo.signal.model.QueryPushStatusRequest;
import com.taldevo.signal.model.QueryPushStatusResponse;
import com.taldevo.signal.model.QueryTrustedClientsResponse;

import okhttp3.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for the signal service endpoints. Each endpoint comes in up to five forms. A ...Call
 * method only builds the request. A private helper rejects null required arguments before
 * building. A ...Response method blocks and returns the full ApiResponse. A plain method returns
 * only the data, or nothing. An ...Async method builds the call and hands it to apiClient together
 * with the caller's callback. Every request goes through the one apiClient field, so endpoints
 * differ only in path, HTTP method, headers and body.
 */
public class SignalHttpApi {
    /**
     * Read afresh by every method rather than captured per call. A client set through setApiClient
     * therefore applies to every request built afterwards. A null value fails on the first
     * apiClient use inside any builder method.
     */
    private ApiClient apiClient;

    /**
     * The default client is fetched once, here. This instance keeps that reference until
     * setApiClient replaces it.
     */
    public SignalHttpApi() {
        this(Configuration2.getDefaultApiClient());
    }

    /**
     * Passes straight through because this endpoint takes no arguments. Unlike the ...Validated
     * helpers, it can never throw a missing-parameter ApiException before building.
     */
    private Call unregisterTrustedClientWrapper(final ApiCallback apiCallback) throws ApiException {
        return unregisterTrustedClientCall(apiCallback);
    }

    /**
     * The checks run in declaration order, so when both arguments are null the caller gets the
     * 'authorization' message, not the 'body' one. Only the sync and async entry points come
     * through here; calling registerDeviceCall directly skips both checks.
     */
    private Call registerDeviceValidated(final String authorization, final DeviceInfo deviceInfo, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling registerDevice(Async)");
        } else if (deviceInfo == null) {
            // The DeviceInfo argument is reported as 'body' because it is what gets sent as the
            // request body.
            throw new ApiException("Missing the required parameter 'body' when calling registerDevice(Async)");
        } else {
            return registerDeviceCall(authorization, deviceInfo, apiCallback);
        }
    }

    /**
     * Rejects a null request before any call object exists. On the async path the error is
     * therefore thrown on the caller's own thread, not delivered through the callback.
     */
    private Call pageValidated(final PageRequest pageRequest, final ApiCallback apiCallback) throws ApiException {
        if (pageRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling page(Async)");
        } else {
            return pageCall(pageRequest, apiCallback);
        }
    }

    /**
     * The body is an untyped Object, so any non-null value passes this check and is handed to
     * buildCall as is.
     */
    private Call unsubscribeValidated(final Object body, final ApiCallback apiCallback) throws ApiException {
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling unsubsrcibe(Async)");
        } else {
            return unsubscribeCall(body, apiCallback);
        }
    }

    /**
     * No null check on the request, unlike the other body-taking helpers. A null
     * RegisterClientRequest reaches registerClientCall and is passed to buildCall as a null body.
     */
    private Call registerClientWrapper(final RegisterClientRequest registerClientRequest, final ApiCallback apiCallback) throws ApiException {
        return registerClientCall(registerClientRequest, apiCallback);
    }

    /**
     * Only the body is required. The invite endpoint is built without an Authorization header.
     */
    private Call publishInviteValidated(final PublishNotificationInviteRequest body, final ApiCallback apiCallback) throws ApiException {
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling publishInviteNotification(Async)");
        } else {
            return publishInviteCall(body, apiCallback);
        }
    }

    /**
     * Authorization is checked first, then the body. A null in either throws before any header map
     * is built.
     */
    private Call updateDeviceNameValidated(final String authorization, final UpdateDeviceNameRequest updateDeviceNameRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling updateDeviceName(Async)");
        } else if (updateDeviceNameRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling updateDeviceName(Async)");
        } else {
            return updateDeviceNameCall(authorization, updateDeviceNameRequest, apiCallback);
        }
    }

    /**
     * Only the body is required; removeDeviceCall never sets an Authorization header.
     */
    private Call removeDeviceValidated(final RemoveDeviceRequest removeDeviceRequest, final ApiCallback apiCallback) throws ApiException {
        if (removeDeviceRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling removeDevice(Async)");
        } else {
            return removeDeviceCall(removeDeviceRequest, apiCallback);
        }
    }

    /**
     * The header value is checked only for null; an empty string passes this check.
     */
    private Call updateFcmTokenValidated(final String authorization, final UpdateFcmTokenRequest updateFcmTokenRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling updateFcmToken(Async)");
        } else if (updateFcmTokenRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling updateFcmToken(Async)");
        } else {
            return updateFcmTokenCall(authorization, updateFcmTokenRequest, apiCallback);
        }
    }

    /**
     * Same two-step rule as the other authorized endpoints: header value first, then body.
     */
    private Call publishNotificationInvalidationValidated(final String authorization, final PublishNotificationInvalidationRequest publishNotificationInvalidationRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling publishNotificationInvalidation(Async)");
        } else if (publishNotificationInvalidationRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling publishNotificationInvalidation(Async)");
        } else {
            return publishNotificationInvalidationCall(authorization, publishNotificationInvalidationRequest, apiCallback);
        }
    }

    /**
     * Only the body is required; the reply request carries no Authorization header.
     */
    private Call replyValidated(final ReplyRequest replyRequest, final ApiCallback apiCallback) throws ApiException {
        if (replyRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling reply(Async)");
        } else {
            return replyCall(replyRequest, apiCallback);
        }
    }

    /**
     * Mirrors updateFcmTokenValidated; the two token updates differ only in request type and path.
     */
    private Call updatePushyTokenValidated(final String authorization, final UpdatePushyTokenRequest updatePushyTokenRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling updatePushyToken(Async)");
        } else if (updatePushyTokenRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling updatePushyToken(Async)");
        } else {
            return updatePushyTokenCall(authorization, updatePushyTokenRequest, apiCallback);
        }
    }

    /**
     * A null header value fails before the body is even looked at.
     */
    private Call publishNotificationRemovalValidated(final String authorization, final PublishNotificationRemovalRequest publishNotificationRemovalRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling publishNotificationRemoval(Async)");
        } else if (publishNotificationRemovalRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling publishNotificationRemoval(Async)");
        } else {
            return publishNotificationRemovalCall(authorization, publishNotificationRemovalRequest, apiCallback);
        }
    }

    /**
     * Both the header value and the body are required.
     */
    private Call sendEmailValidated(final String authorization, final SendEmailRequest sendEmailRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling sendEmail(Async)");
        } else if (sendEmailRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling sendEmail(Async)");
        } else {
            return sendEmailCall(authorization, sendEmailRequest, apiCallback);
        }
    }

    /**
     * Both are required. publishNotificationCall posts the SignalRequest to /push/pub.
     */
    private Call publishNotificationValidated(final String authorization, final SignalRequest signalRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling publishNotification(Async)");
        } else if (signalRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling publishNotification(Async)");
        } else {
            return publishNotificationCall(authorization, signalRequest, apiCallback);
        }
    }

    /**
     * The file is required here even though uploadImageCall also accepts a null file. This helper
     * is the only place where a missing image becomes an error. Whether the file exists or can be
     * read is not checked.
     */
    private Call uploadImageValidated(final String authorization, final File image, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling uploadImage(Async)");
        } else if (image == null) {
            throw new ApiException("Missing the required parameter 'image' when calling uploadImage(Async)");
        } else {
            return uploadImageCall(authorization, image, apiCallback);
        }
    }

    /**
     * Only the body is required; the send-message request carries no Authorization header.
     */
    private Call sendMessageValidated(final SendMessageRequest sendMessageRequest, final ApiCallback apiCallback) throws ApiException {
        if (sendMessageRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling sendMessage(Async)");
        } else {
            return sendMessageCall(sendMessageRequest, apiCallback);
        }
    }

    /**
     * Only the body is required; queryDeviceCall sets no Authorization header.
     */
    private Call queryDeviceValidated(final QueryDeviceRequest queryDeviceRequest, final ApiCallback apiCallback) throws ApiException {
        if (queryDeviceRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling queryDevice(Async)");
        } else {
            return queryDeviceCall(queryDeviceRequest, apiCallback);
        }
    }

    /**
     * The body type here is SignalRequestBuilder, not SignalRequest, and that object is what gets
     * posted to /push/ack.
     */
    private Call acknowledgePushValidated(final String authorization, final SignalRequestBuilder signalRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling acknowledgePush(Async)");
        } else if (signalRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling acknowledgePush(Async)");
        } else {
            return acknowledgePushCall(authorization, signalRequest, apiCallback);
        }
    }

    /**
     * Only the header value is required; this endpoint sends no body.
     */
    private Call verifyDeviceValidated(final String authorization, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling verifyDevice(Async)");
        } else {
            return verifyDeviceCall(authorization, apiCallback);
        }
    }

    /**
     * Only the body is required. Unlike sendEmail, this path sets no Authorization header.
     */
    private Call sendSingleEmailValidated(final SendSingleEmailRequest sendSingleEmailRequest, final ApiCallback apiCallback) throws ApiException {
        if (sendSingleEmailRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling sendSingleEmail(Async)");
        } else {
            return sendSingleEmailCall(sendSingleEmailRequest, apiCallback);
        }
    }

    /**
     * No arguments to check. A null callback here means the blocking path.
     */
    private Call queryDevicesWrapper(final ApiCallback apiCallback) throws ApiException {
        return queryDevicesCall(apiCallback);
    }

    /**
     * Both are required. The response type for this endpoint is ClearTrustedClientsResponse.
     */
    private Call clearTrustedClientsValidated(final String authorization, final ClearTrustedClientsRequest clearTrustedClientsRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling clearTrustedClients(Async)");
        } else if (clearTrustedClientsRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling clearTrustedClients(Async)");
        } else {
            return clearTrustedClientsCall(authorization, clearTrustedClientsRequest, apiCallback);
        }
    }

    /**
     * No arguments to check, so this can never throw a missing-parameter ApiException.
     */
    private Call verifyClientWrapper(final ApiCallback apiCallback) throws ApiException {
        return verifyClientCall(apiCallback);
    }

    /**
     * Both the header value and the body are required.
     */
    private Call serviceSendInviteValidated(final String authorization, final ServiceSendInviteRequest serviceSendInviteRequest, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling serviceSendInvite(Async)");
        } else if (serviceSendInviteRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling serviceSendInvite(Async)");
        } else {
            return serviceSendInviteCall(authorization, serviceSendInviteRequest, apiCallback);
        }
    }

    /**
     * Only the body is required.
     */
    private Call queryLastSyncIdValidated(final QueryLastSyncIdRequest queryLastSyncIdRequest, final ApiCallback apiCallback) throws ApiException {
        if (queryLastSyncIdRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling queryLastSyncId(Async)");
        } else {
            return queryLastSyncIdCall(queryLastSyncIdRequest, apiCallback);
        }
    }

    /**
     * Only the body is required; the dismiss request carries no Authorization header.
     */
    private Call dismissValidated(final DismissRequest dismissRequest, final ApiCallback apiCallback) throws ApiException {
        if (dismissRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling dismiss(Async)");
        } else {
            return dismissCall(dismissRequest, apiCallback);
        }
    }

    /**
     * Only the body is required, and it must be a SubscribeRequest. The matching unsubscribe
     * helper takes any Object.
     */
    private Call subscribeValidated(final SubscribeRequest subscribeRequest, final ApiCallback apiCallback) throws ApiException {
        if (subscribeRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling subsrcibe(Async)");
        } else {
            return subscribeCall(subscribeRequest, apiCallback);
        }
    }

    /**
     * Only the body is required.
     */
    private Call queryPushStatusValidated(final QueryPushStatusRequest queryPushStatusRequest, final ApiCallback apiCallback) throws ApiException {
        if (queryPushStatusRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling queryPushStatus(Async)");
        } else {
            return queryPushStatusCall(queryPushStatusRequest, apiCallback);
        }
    }

    /**
     * No arguments; health checks are always built without authorization or body.
     */
    private Call healthWrapper(final ApiCallback apiCallback) throws ApiException {
        return healthCall(apiCallback);
    }

    /**
     * Only the header value is required; the request has no body.
     */
    private Call unregisterDeviceValidated(final String authorization, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling unregisterDevice(Async)");
        } else {
            return unregisterDeviceCall(authorization, apiCallback);
        }
    }

    /**
     * Only the header value is required; the request has no body.
     */
    private Call queryTrustedClientsValidated(final String authorization, final ApiCallback apiCallback) throws ApiException {
        if (authorization == null) {
            throw new ApiException("Missing the required parameter 'authorization' when calling queryTrustedClients(Async)");
        } else {
            return queryTrustedClientsCall(authorization, apiCallback);
        }
    }

    /**
     * Only the body is required.
     */
    private Call muteValidated(final MuteRequest muteRequest, final ApiCallback apiCallback) throws ApiException {
        if (muteRequest == null) {
            throw new ApiException("Missing the required parameter 'body' when calling mute(Async)");
        } else {
            return muteCall(muteRequest, apiCallback);
        }
    }

    /**
     * Drops the ApiResponse, but any ApiException from pageResponse still reaches the caller.
     */
    public void page(final PageRequest pageRequest) throws ApiException {
        pageResponse(pageRequest);
    }

    /**
     * Builds the registration request without sending it. Callers that come here directly get no
     * null checks.
     */
    public Call registerDeviceCall(final String authorization, final DeviceInfo deviceInfo, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        // The header is set only when a value is given, so a null here sends no Authorization
        // header instead of failing.
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        // JSON is offered for the reply. A null result from selectHeaderAccept leaves Accept out
        // of the map instead of storing a null.
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        // Content-Type is put unconditionally, even if the selected value is null; HashMap accepts
        // null values.
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        // The DeviceInfo object is the body, left to apiClient to serialize. The query, cookie and
        // form collections stay empty.
        return apiClient.buildCall("/device/register", "POST", queryParams, collectionQueryParams, (Object)deviceInfo, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Validation runs first and can throw synchronously, so only a call that passed it is queued.
     * The same call object is returned so the caller keeps a reference to what was queued.
     */
    public Call pageAsync(final PageRequest pageRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = pageValidated(pageRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, which Gson needs to
     * deserialize the body into UnregisterTrustedClientResponse.
     */
    public ApiResponse<UnregisterTrustedClientResponse> unregisterTrustedClientResponse() throws ApiException {
        final TypeToken<UnregisterTrustedClientResponse> token = new TypeToken<UnregisterTrustedClientResponse>() { };
        // Passes a null callback because this is the blocking path; the result comes back through
        // the return value.
        return apiClient.executeWithType(unregisterTrustedClientWrapper(null), token.getType());
    }

    /**
     * Offers no Accept candidates, matching the Void result of pageResponse.
     */
    public Call pageCall(final PageRequest pageRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        // With an empty candidate list, the value placed in Accept depends entirely on
        // selectHeaderAccept. The null check keeps a missing value out of the map.
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/page", "POST", queryParams, collectionQueryParams, (Object)pageRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * The response is typed as RegisterDeviceRequest. registerDevice and registerDeviceAsync use
     * the same type, so all three must change together.
     */
    public ApiResponse<RegisterDeviceRequest> registerDeviceResponse(final String s, final DeviceInfo deviceInfo) throws ApiException {
        final TypeToken<RegisterDeviceRequest> token = new TypeToken<RegisterDeviceRequest>() { };
        return apiClient.executeWithType(registerDeviceValidated(s, deviceInfo, null), token.getType());
    }

    /**
     * Drops the ApiResponse; errors still propagate as ApiException.
     */
    public void unsubscribe(final Object o) throws ApiException {
        unsubscribeResponse(o);
    }

    /**
     * Returns only the deserialized body; status code and headers from the ApiResponse are
     * dropped.
     */
    public RegisterClientResponse registerClient1(final RegisterClientRequest registerClientRequest) throws ApiException {
        return registerClientResponse(registerClientRequest).getData();
    }

    /**
     * Same order as pageAsync: check, queue, return the call.
     */
    public Call unsubscribeAsync(final Object o, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = unsubscribeValidated(o, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * No response type is passed, which matches the Void result.
     */
    public ApiResponse<Void> pageResponse(final PageRequest pageRequest) throws ApiException {
        return apiClient.execute(pageValidated(pageRequest, null));
    }

    /**
     * registerClientWrapper does no checks, so this async form queues a call even for a null
     * request.
     */
    public Call registerClientAsync(final RegisterClientRequest registerClientRequest, final ApiCallback<RegisterClientResponse> apiCallback) throws ApiException {
        final Call wrapper = registerClientWrapper(registerClientRequest, apiCallback);
        final TypeToken<RegisterClientResponse> token = new TypeToken<RegisterClientResponse>() { };
        apiClient.executeAsync(wrapper, token.getType(), apiCallback);
        return wrapper;
    }

    /**
     * The Object body goes to buildCall untouched; how it is serialized is left to apiClient.
     */
    public Call unsubscribeCall(final Object o, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/unsub", "POST", queryParams, collectionQueryParams, o, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns nothing; only an ApiException signals failure.
     */
    public void publishInvite(final PublishNotificationInviteRequest publishNotificationInviteRequest) throws ApiException {
        publishInviteResponse(publishNotificationInviteRequest);
    }

    /**
     * No response type, matching the Void result.
     */
    public ApiResponse<Void> publishInviteResponse(final PublishNotificationInviteRequest publishNotificationInviteRequest) throws ApiException {
        return apiClient.execute(publishInviteValidated(publishNotificationInviteRequest, null));
    }

    /**
     * JSON both ways and no Authorization header; the path is /client/register.
     */
    public Call registerClientCall(final RegisterClientRequest registerClientRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/client/register", "POST", queryParams, collectionQueryParams, (Object)registerClientRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Validation errors throw here. Failures after queuing reach apiCallback.
     */
    public Call publishInviteAsync(final PublishNotificationInviteRequest publishNotificationInviteRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = publishInviteValidated(publishNotificationInviteRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * No response type, matching the Void result.
     */
    public ApiResponse<Void> unsubscribeResponse(final Object o) throws ApiException {
        return apiClient.execute(unsubscribeValidated(o, null));
    }

    /**
     * Empty Accept candidates because no reply body is read for this endpoint.
     */
    public Call publishInviteCall(final PublishNotificationInviteRequest publishNotificationInviteRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/invite", "POST", queryParams, collectionQueryParams, (Object)publishNotificationInviteRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * The typed form behind registerClient1. It shares registerClientWrapper, so it has the same
     * missing null check.
     */
    public ApiResponse<RegisterClientResponse> registerClientResponse(final RegisterClientRequest registerClientRequest) throws ApiException {
        final TypeToken<RegisterClientResponse> token = new TypeToken<RegisterClientResponse>() { };
        return apiClient.executeWithType(registerClientWrapper(registerClientRequest, null), token.getType());
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void updateDeviceName(final String s, final UpdateDeviceNameRequest updateDeviceNameRequest) throws ApiException {
        updateDeviceNameResponse(s, updateDeviceNameRequest);
    }

    /**
     * No Authorization header is involved.
     */
    public void removeDevice(final RemoveDeviceRequest removeDeviceRequest) throws ApiException {
        removeDeviceResponse(removeDeviceRequest);
    }

    /**
     * Both null checks happen before queuing and throw on this thread.
     */
    public Call updateDeviceNameAsync(final String s, final UpdateDeviceNameRequest updateDeviceNameRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = updateDeviceNameValidated(s, updateDeviceNameRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call removeDeviceAsync(final RemoveDeviceRequest removeDeviceRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = removeDeviceValidated(removeDeviceRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * The header is included only when the value is non-null. That matters only for direct
     * callers, because updateDeviceNameValidated already rejects null.
     */
    public Call updateDeviceNameCall(final String authorization, final UpdateDeviceNameRequest updateDeviceNameRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/updateDeviceName", "POST", queryParams, collectionQueryParams, (Object)updateDeviceNameRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * The String argument becomes the Authorization header.
     */
    public void publishNotification(final String s, final SignalRequest signalRequest) throws ApiException {
        publishNotificationResponse(s, signalRequest);
    }

    /**
     * Posts to /client/removeDevice with no Authorization header.
     */
    public Call removeDeviceCall(final RemoveDeviceRequest removeDeviceRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/client/removeDevice", "POST", queryParams, collectionQueryParams, (Object)removeDeviceRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Validation errors throw here; later failures reach apiCallback.
     */
    public Call publishNotificationAsync(final String s, final SignalRequest signalRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = publishNotificationValidated(s, signalRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Blocking form; passes a null callback and no response type.
     */
    public ApiResponse<Void> updateDeviceNameResponse(final String s, final UpdateDeviceNameRequest updateDeviceNameRequest) throws ApiException {
        return apiClient.execute(updateDeviceNameValidated(s, updateDeviceNameRequest, null));
    }

    /**
     * Posts the SignalRequest to /push/pub. The Authorization header is set only when a value is
     * given.
     */
    public Call publishNotificationCall(final String authorization, final SignalRequest signalRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/pub", "POST", queryParams, collectionQueryParams, (Object)signalRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * No response type, matching the Void result.
     */
    public ApiResponse<Void> removeDeviceResponse(final RemoveDeviceRequest removeDeviceRequest) throws ApiException {
        return apiClient.execute(removeDeviceValidated(removeDeviceRequest, null));
    }

    /**
     * Returns nothing; failures surface only as ApiException.
     */
    public void updateFcmToken(final String s, final UpdateFcmTokenRequest updateFcmTokenRequest) throws ApiException {
        updateFcmTokenResponse(s, updateFcmTokenRequest);
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void publishNotificationInvalidation(final String s, final PublishNotificationInvalidationRequest publishNotificationInvalidationRequest) throws ApiException {
        publishNotificationInvalidationResponse(s, publishNotificationInvalidationRequest);
    }

    /**
     * Returns only the StatusResponse; status code and headers are dropped.
     */
    public StatusResponse reply1(final ReplyRequest replyRequest) throws ApiException {
        return replyResponse(replyRequest).getData();
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call updateFcmTokenAsync(final String s, final UpdateFcmTokenRequest updateFcmTokenRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = updateFcmTokenValidated(s, updateFcmTokenRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call publishNotificationInvalidationAsync(final String s, final PublishNotificationInvalidationRequest publishNotificationInvalidationRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = publishNotificationInvalidationValidated(s, publishNotificationInvalidationRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * The type token lets the callback receive a deserialized StatusResponse.
     */
    public Call replyAsync(final ReplyRequest replyRequest, final ApiCallback<StatusResponse> apiCallback) throws ApiException {
        final Call validated = replyValidated(replyRequest, apiCallback);
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * Posts to /device/updateFcmToken; the header is added only for a non-null value.
     */
    public Call updateFcmTokenCall(final String authorization, final UpdateFcmTokenRequest updateFcmTokenRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/updateFcmToken", "POST", queryParams, collectionQueryParams, (Object)updateFcmTokenRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Posts to /push/invalidate; empty Accept candidates match the Void result.
     */
    public Call publishNotificationInvalidationCall(final String authorization, final PublishNotificationInvalidationRequest publishNotificationInvalidationRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/invalidate", "POST", queryParams, collectionQueryParams, (Object)publishNotificationInvalidationRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Offers JSON in Accept because the reply is read as StatusResponse.
     */
    public Call replyCall(final ReplyRequest replyRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/reply", "POST", queryParams, collectionQueryParams, (Object)replyRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Blocking form with no response type.
     */
    public ApiResponse<Void> updateFcmTokenResponse(final String s, final UpdateFcmTokenRequest updateFcmTokenRequest) throws ApiException {
        return apiClient.execute(updateFcmTokenValidated(s, updateFcmTokenRequest, null));
    }

    /**
     * Blocking form with no response type.
     */
    public ApiResponse<Void> publishNotificationInvalidationResponse(final String s, final PublishNotificationInvalidationRequest publishNotificationInvalidationRequest) throws ApiException {
        return apiClient.execute(publishNotificationInvalidationValidated(s, publishNotificationInvalidationRequest, null));
    }

    /**
     * Typed form behind reply1.
     */
    public ApiResponse<StatusResponse> replyResponse(final ReplyRequest replyRequest) throws ApiException {
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        return apiClient.executeWithType(replyValidated(replyRequest, null), token.getType());
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void updatePushyToken(final String s, final UpdatePushyTokenRequest updatePushyTokenRequest) throws ApiException {
        updatePushyTokenResponse(s, updatePushyTokenRequest);
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void publishNotificationRemoval(final String s, final PublishNotificationRemovalRequest publishNotificationRemovalRequest) throws ApiException {
        publishNotificationRemovalResponse(s, publishNotificationRemovalRequest);
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void sendEmail(final String s, final SendEmailRequest sendEmailRequest) throws ApiException {
        sendEmailResponse(s, sendEmailRequest);
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call updatePushyTokenAsync(final String s, final UpdatePushyTokenRequest updatePushyTokenRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = updatePushyTokenValidated(s, updatePushyTokenRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call publishNotificationRemovalAsync(final String s, final PublishNotificationRemovalRequest publishNotificationRemovalRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = publishNotificationRemovalValidated(s, publishNotificationRemovalRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call sendEmailAsync(final String s, final SendEmailRequest sendEmailRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = sendEmailValidated(s, sendEmailRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    /**
     * Posts to /device/updatePushyToken; otherwise built exactly like updateFcmTokenCall.
     */
    public Call updatePushyTokenCall(final String authorization, final UpdatePushyTokenRequest updatePushyTokenRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/updatePushyToken", "POST", queryParams, collectionQueryParams, (Object)updatePushyTokenRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Posts to /push/removal; the header is added only for a non-null value.
     */
    public Call publishNotificationRemovalCall(final String authorization, final PublishNotificationRemovalRequest publishNotificationRemovalRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/removal", "POST", queryParams, collectionQueryParams, (Object)publishNotificationRemovalRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Posts to /device/sendEmail; unlike sendSingleEmailCall, it carries an Authorization header.
     */
    public Call sendEmailCall(final String authorization, final SendEmailRequest sendEmailRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/sendEmail", "POST", queryParams, collectionQueryParams, (Object)sendEmailRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<Void> updatePushyTokenResponse(final String s, final UpdatePushyTokenRequest updatePushyTokenRequest) throws ApiException {
        return apiClient.execute(updatePushyTokenValidated(s, updatePushyTokenRequest, null));
    }

    public ApiResponse<Void> publishNotificationRemovalResponse(final String s, final PublishNotificationRemovalRequest publishNotificationRemovalRequest) throws ApiException {
        return apiClient.execute(publishNotificationRemovalValidated(s, publishNotificationRemovalRequest, null));
    }

    public ApiResponse<Void> sendEmailResponse(final String s, final SendEmailRequest sendEmailRequest) throws ApiException {
        return apiClient.execute(sendEmailValidated(s, sendEmailRequest, null));
    }

    /**
     * Returns only the IconResponse from the upload.
     */
    public IconResponse uploadImage(final String s, final File file) throws ApiException {
        return uploadImageResponse(s, file).getData();
    }

    /**
     * Returns only the StatusResponse.
     */
    public StatusResponse sendMessage(final SendMessageRequest sendMessageRequest) throws ApiException {
        return sendMessageResponse(sendMessageRequest).getData();
    }

    /**
     * The type token lets the callback receive a deserialized IconResponse.
     */
    public Call uploadImageAsync(final String s, final File file, final ApiCallback<IconResponse> apiCallback) throws ApiException {
        final Call validated = uploadImageValidated(s, file, apiCallback);
        final TypeToken<IconResponse> token = new TypeToken<IconResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    public ApiResponse<Void> publishNotificationResponse(final String s, final SignalRequest signalRequest) throws ApiException {
        return apiClient.execute(publishNotificationValidated(s, signalRequest, null));
    }

    /**
     * The type token lets the callback receive a deserialized StatusResponse.
     */
    public Call sendMessageAsync(final SendMessageRequest sendMessageRequest, final ApiCallback<StatusResponse> apiCallback) throws ApiException {
        final Call validated = sendMessageValidated(sendMessageRequest, apiCallback);
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * Multipart upload. The file travels as the form field "image" and the body argument is null.
     */
    public Call uploadImageCall(final String authorization, final File file, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        // This guard matters only for direct callers. Through uploadImageValidated a null file
        // never gets this far; a direct call with null builds a form with no image part.
        if (file != null) {
            formParams.put("image", file);
        }
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        // The only request in this class declared as multipart/form-data; every other body is
        // declared as JSON.
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "multipart/form-data" }));
        return apiClient.buildCall("/push/uploadImage", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns only the QueryDeviceResponse.
     */
    public QueryDeviceResponse queryDevice(final QueryDeviceRequest queryDeviceRequest) throws ApiException {
        return queryDeviceResponse(queryDeviceRequest).getData();
    }

    /**
     * Posts to /push/sendMessage with JSON both ways and no Authorization header.
     */
    public Call sendMessageCall(final SendMessageRequest sendMessageRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/sendMessage", "POST", queryParams, collectionQueryParams, (Object)sendMessageRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns only the SignalResponse for the acknowledgement.
     */
    public SignalResponse acknowledgePush1(final String s, final SignalRequestBuilder signalRequestBuilder) throws ApiException {
        return acknowledgePushResponse(s, signalRequestBuilder).getData();
    }

    /**
     * Same check-then-queue order as the other async forms.
     */
    public Call queryDeviceAsync(final QueryDeviceRequest queryDeviceRequest, final ApiCallback<QueryDeviceResponse> apiCallback) throws ApiException {
        final Call validated = queryDeviceValidated(queryDeviceRequest, apiCallback);
        final TypeToken<QueryDeviceResponse> token = new TypeToken<QueryDeviceResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    public ApiResponse<IconResponse> uploadImageResponse(final String s, final File file) throws ApiException {
        final TypeToken<IconResponse> token = new TypeToken<IconResponse>() { };
        return apiClient.executeWithType(uploadImageValidated(s, file, null), token.getType());
    }

    /**
     * Both null checks throw before anything is queued.
     */
    public Call acknowledgePushAsync(final String s, final SignalRequestBuilder signalRequestBuilder, final ApiCallback<SignalResponse> apiCallback) throws ApiException {
        final Call validated = acknowledgePushValidated(s, signalRequestBuilder, apiCallback);
        final TypeToken<SignalResponse> token = new TypeToken<SignalResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * Posts to /client/queryDevice; no Authorization header.
     */
    public Call queryDeviceCall(final QueryDeviceRequest queryDeviceRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/client/queryDevice", "POST", queryParams, collectionQueryParams, (Object)queryDeviceRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<StatusResponse> sendMessageResponse(final SendMessageRequest sendMessageRequest) throws ApiException {
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        return apiClient.executeWithType(sendMessageValidated(sendMessageRequest, null), token.getType());
    }

    /**
     * The String argument is the Authorization header value; only the response data is returned.
     */
    public VerifyDeviceResponse verifyDevice1(final String s) throws ApiException {
        return verifyDeviceResponse(s).getData();
    }

    /**
     * Posts the SignalRequestBuilder to /push/ack. The header is added only for a non-null value.
     */
    public Call acknowledgePushCall(final String authorization, final SignalRequestBuilder signalRequestBuilder, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/ack", "POST", queryParams, collectionQueryParams, (Object)signalRequestBuilder, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public void sendSingleEmail(final SendSingleEmailRequest sendSingleEmailRequest) throws ApiException {
        sendSingleEmailResponse(sendSingleEmailRequest);
    }

    /**
     * The type token lets the callback receive a VerifyDeviceResponse.
     */
    public Call verifyDeviceAsync(final String s, final ApiCallback<VerifyDeviceResponse> apiCallback) throws ApiException {
        final Call validated = verifyDeviceValidated(s, apiCallback);
        final TypeToken<VerifyDeviceResponse> token = new TypeToken<VerifyDeviceResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    public ApiResponse<QueryDeviceResponse> queryDeviceResponse(final QueryDeviceRequest queryDeviceRequest) throws ApiException {
        final TypeToken<QueryDeviceResponse> token = new TypeToken<QueryDeviceResponse>() { };
        return apiClient.executeWithType(queryDeviceValidated(queryDeviceRequest, null), token.getType());
    }

    public Call sendSingleEmailAsync(final SendSingleEmailRequest sendSingleEmailRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validated = sendSingleEmailValidated(sendSingleEmailRequest, apiCallback);
        apiClient.executeAsync(validated, apiCallback);
        return validated;
    }

    /**
     * No body, so the Authorization header is the only input the request carries.
     */
    public Call verifyDeviceCall(final String authorization, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        // With no body there is no content type to offer. The empty array is passed, and whatever
        // selectHeaderContentType returns is still put.
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        // POST with a null body.
        return apiClient.buildCall("/device/verify", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<SignalResponse> acknowledgePushResponse(final String s, final SignalRequestBuilder signalRequestBuilder) throws ApiException {
        final TypeToken<SignalResponse> token = new TypeToken<SignalResponse>() { };
        return apiClient.executeWithType(acknowledgePushValidated(s, signalRequestBuilder, null), token.getType());
    }

    /**
     * Returns only the QueryDevicesResponse.
     */
    public QueryDevicesResponse queryDevices1() throws ApiException {
        return queryDevicesResponse().getData();
    }

    /**
     * Posts to /device/sendSingleEmail with no Authorization header.
     */
    public Call sendSingleEmailCall(final SendSingleEmailRequest sendSingleEmailRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/sendSingleEmail", "POST", queryParams, collectionQueryParams, (Object)sendSingleEmailRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * The String argument is the Authorization header value; only the response data is returned.
     */
    public ClearTrustedClientsResponse clearTrustedClients(final String s, final ClearTrustedClientsRequest clearTrustedClientsRequest) throws ApiException {
        return clearTrustedClientsResponse(s, clearTrustedClientsRequest).getData();
    }

    /**
     * No arguments to check, so nothing here throws a missing-parameter ApiException before
     * queuing.
     */
    public Call queryDevicesAsync(final ApiCallback<QueryDevicesResponse> apiCallback) throws ApiException {
        final Call wrapper = queryDevicesWrapper(apiCallback);
        final TypeToken<QueryDevicesResponse> token = new TypeToken<QueryDevicesResponse>() { };
        apiClient.executeAsync(wrapper, token.getType(), apiCallback);
        return wrapper;
    }

    public ApiResponse<VerifyDeviceResponse> verifyDeviceResponse(final String s) throws ApiException {
        final TypeToken<VerifyDeviceResponse> token = new TypeToken<VerifyDeviceResponse>() { };
        return apiClient.executeWithType(verifyDeviceValidated(s, null), token.getType());
    }

    /**
     * Both null checks throw before anything is queued.
     */
    public Call clearTrustedClientsAsync(final String s, final ClearTrustedClientsRequest clearTrustedClientsRequest, final ApiCallback<ClearTrustedClientsResponse> apiCallback) throws ApiException {
        final Call validated = clearTrustedClientsValidated(s, clearTrustedClientsRequest, apiCallback);
        final TypeToken<ClearTrustedClientsResponse> token = new TypeToken<ClearTrustedClientsResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * POST with no body and no Authorization header.
     */
    public Call queryDevicesCall(final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        return apiClient.buildCall("/client/queryDevices", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<Void> sendSingleEmailResponse(final SendSingleEmailRequest sendSingleEmailRequest) throws ApiException {
        return apiClient.execute(sendSingleEmailValidated(sendSingleEmailRequest, null));
    }

    /**
     * Returns only the VerifyClientResponse.
     */
    public VerifyClientResponse verifyClient1() throws ApiException {
        return verifyClientResponse().getData();
    }

    /**
     * Posts to /device/clearTrustedClients and reads ClearTrustedClientsResponse.
     */
    public Call clearTrustedClientsCall(final String authorization, final ClearTrustedClientsRequest clearTrustedClientsRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/device/clearTrustedClients", "POST", queryParams, collectionQueryParams, (Object)clearTrustedClientsRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns nothing; failures surface only as ApiException.
     */
    public void serviceSendInvite1(final String s, final ServiceSendInviteRequest serviceSendInviteRequest) throws ApiException {
        serviceSendInviteResponse(s, serviceSendInviteRequest);
    }

    /**
     * No arguments to check before queuing.
     */
    public Call verifyClientAsync(final ApiCallback<VerifyClientResponse> apiCallback) throws ApiException {
        final Call wrapper = verifyClientWrapper(apiCallback);
        final TypeToken<VerifyClientResponse> token = new TypeToken<VerifyClientResponse>() { };
        apiClient.executeAsync(wrapper, token.getType(), apiCallback);
        return wrapper;
    }

    public ApiResponse<QueryDevicesResponse> queryDevicesResponse() throws ApiException {
        final TypeToken<QueryDevicesResponse> token = new TypeToken<QueryDevicesResponse>() { };
        return apiClient.executeWithType(queryDevicesWrapper(null), token.getType());
    }

    /**
     * Queued without a response type, matching the Void result.
     */
    public Call serviceSendInviteAsync(final String s, final ServiceSendInviteRequest serviceSendInviteRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validated = serviceSendInviteValidated(s, serviceSendInviteRequest, apiCallback);
        apiClient.executeAsync(validated, apiCallback);
        return validated;
    }

    /**
     * POST to /client/verify with no body and no Authorization header.
     */
    public Call verifyClientCall(final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        return apiClient.buildCall("/client/verify", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<ClearTrustedClientsResponse> clearTrustedClientsResponse(final String s, final ClearTrustedClientsRequest clearTrustedClientsRequest) throws ApiException {
        final TypeToken<ClearTrustedClientsResponse> token = new TypeToken<ClearTrustedClientsResponse>() { };
        return apiClient.executeWithType(clearTrustedClientsValidated(s, clearTrustedClientsRequest, null), token.getType());
    }

    /**
     * Returns only the QueryLastSyncIdResponse.
     */
    public QueryLastSyncIdResponse queryLastSyncId1(final QueryLastSyncIdRequest queryLastSyncIdRequest) throws ApiException {
        return queryLastSyncIdResponse(queryLastSyncIdRequest).getData();
    }

    /**
     * Posts to /push/serviceSendInvite; empty Accept candidates match the Void result.
     */
    public Call serviceSendInviteCall(final String authorization, final ServiceSendInviteRequest serviceSendInviteRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/serviceSendInvite", "POST", queryParams, collectionQueryParams, (Object)serviceSendInviteRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns only the StatusResponse.
     */
    public StatusResponse dismiss1(final DismissRequest dismissRequest) throws ApiException {
        return dismissResponse(dismissRequest).getData();
    }

    public Call queryLastSyncIdAsync(final QueryLastSyncIdRequest queryLastSyncIdRequest, final ApiCallback<QueryLastSyncIdResponse> apiCallback) throws ApiException {
        final Call validated = queryLastSyncIdValidated(queryLastSyncIdRequest, apiCallback);
        final TypeToken<QueryLastSyncIdResponse> token = new TypeToken<QueryLastSyncIdResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    public ApiResponse<VerifyClientResponse> verifyClientResponse() throws ApiException {
        final TypeToken<VerifyClientResponse> token = new TypeToken<VerifyClientResponse>() { };
        return apiClient.executeWithType(verifyClientWrapper(null), token.getType());
    }

    public Call dismissAsync(final DismissRequest dismissRequest, final ApiCallback<StatusResponse> apiCallback) throws ApiException {
        final Call validated = dismissValidated(dismissRequest, apiCallback);
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * Posts to /push/queryLastSyncId with JSON both ways.
     */
    public Call queryLastSyncIdCall(final QueryLastSyncIdRequest queryLastSyncIdRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/queryLastSyncId", "POST", queryParams, collectionQueryParams, (Object)queryLastSyncIdRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<Void> serviceSendInviteResponse(final String s, final ServiceSendInviteRequest serviceSendInviteRequest) throws ApiException {
        return apiClient.execute(serviceSendInviteValidated(s, serviceSendInviteRequest, null));
    }

    /**
     * Posts to /push/dismiss with JSON both ways.
     */
    public Call dismissCall(final DismissRequest dismissRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/dismiss", "POST", queryParams, collectionQueryParams, (Object)dismissRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Affects only calls built afterwards. A call already returned from a ...Call or ...Async
     * method was built by the previous client.
     */
    public void setApiClient(final ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiResponse<QueryLastSyncIdResponse> queryLastSyncIdResponse(final QueryLastSyncIdRequest queryLastSyncIdRequest) throws ApiException {
        final TypeToken<QueryLastSyncIdResponse> token = new TypeToken<QueryLastSyncIdResponse>() { };
        return apiClient.executeWithType(queryLastSyncIdValidated(queryLastSyncIdRequest, null), token.getType());
    }

    /**
     * Returns nothing; failures surface only as ApiException.
     */
    public void subscribe(final SubscribeRequest subscribeRequest) throws ApiException {
        subscribeResponse(subscribeRequest);
    }

    public ApiResponse<StatusResponse> dismissResponse(final DismissRequest dismissRequest) throws ApiException {
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        return apiClient.executeWithType(dismissValidated(dismissRequest, null), token.getType());
    }

    /**
     * Returns only the QueryPushStatusResponse.
     */
    public QueryPushStatusResponse queryPushStatus(final QueryPushStatusRequest queryPushStatusRequest) throws ApiException {
        return queryPushStatusResponse(queryPushStatusRequest).getData();
    }

    public Call subscribeAsync(final SubscribeRequest subscribeRequest, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = subscribeValidated(subscribeRequest, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Call queryPushStatusAsync(final QueryPushStatusRequest queryPushStatusRequest, final ApiCallback<QueryPushStatusResponse> apiCallback) throws ApiException {
        final Call validated = queryPushStatusValidated(queryPushStatusRequest, apiCallback);
        final TypeToken<QueryPushStatusResponse> token = new TypeToken<QueryPushStatusResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * Posts to /push/sub. The matching unsubscribe posts to /push/unsub.
     */
    public Call subscribeCall(final SubscribeRequest subscribeRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/sub", "POST", queryParams, collectionQueryParams, (Object)subscribeRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * Returns only the HealthcheckResponse.
     */
    public HealthcheckResponse health1() throws ApiException {
        return healthResponse().getData();
    }

    /**
     * The path is /push/query, not /push/queryPushStatus.
     */
    public Call queryPushStatusCall(final QueryPushStatusRequest queryPushStatusRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/query", "POST", queryParams, collectionQueryParams, (Object)queryPushStatusRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public Call healthAsync(final ApiCallback<HealthcheckResponse> apiCallback) throws ApiException {
        final Call healthWrapper = healthWrapper(apiCallback);
        final TypeToken<HealthcheckResponse> token = new TypeToken<HealthcheckResponse>() { };
        apiClient.executeAsync(healthWrapper, token.getType(), apiCallback);
        return healthWrapper;
    }

    public ApiResponse<Void> subscribeResponse(final SubscribeRequest subscribeRequest) throws ApiException {
        return apiClient.execute(subscribeValidated(subscribeRequest, null));
    }

    /**
     * The only GET in this class. It has no body, no Authorization header and no required
     * arguments.
     */
    public Call healthCall(final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        // A null body goes with GET, so the query, form and cookie collections are all empty too.
        return apiClient.buildCall("/health", "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<QueryPushStatusResponse> queryPushStatusResponse(final QueryPushStatusRequest queryPushStatusRequest) throws ApiException {
        final TypeToken<QueryPushStatusResponse> token = new TypeToken<QueryPushStatusResponse>() { };
        return apiClient.executeWithType(queryPushStatusValidated(queryPushStatusRequest, null), token.getType());
    }

    /**
     * The String argument is the Authorization header value.
     */
    public void unregisterDevice(final String s) throws ApiException {
        unregisterDeviceResponse(s);
    }

    /**
     * The String argument is the Authorization header value; only the response data is returned.
     */
    public QueryTrustedClientsResponse queryTrustedClients(final String s) throws ApiException {
        return queryTrustedClientsResponse(s).getData();
    }

    public Call unregisterDeviceAsync(final String s, final ApiCallback<Void> apiCallback) throws ApiException {
        final Call validatedCall = unregisterDeviceValidated(s, apiCallback);
        apiClient.executeAsync(validatedCall, apiCallback);
        return validatedCall;
    }

    public ApiResponse<HealthcheckResponse> healthResponse() throws ApiException {
        final TypeToken<HealthcheckResponse> token = new TypeToken<HealthcheckResponse>() { };
        return apiClient.executeWithType(healthWrapper(null), token.getType());
    }

    public Call queryTrustedClientsAsync(final String s, final ApiCallback<QueryTrustedClientsResponse> apiCallback) throws ApiException {
        final Call validated = queryTrustedClientsValidated(s, apiCallback);
        final TypeToken<QueryTrustedClientsResponse> token = new TypeToken<QueryTrustedClientsResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * POST with no body. The Authorization header is the only input.
     */
    public Call unregisterDeviceCall(final String authorization, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[0]);
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        return apiClient.buildCall("/device/unregister", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public StatusResponse mute1(final MuteRequest muteRequest) throws ApiException {
        return muteResponse(muteRequest).getData();
    }

    /**
     * Body-less POST that still offers JSON in Accept, because the reply is read as
     * QueryTrustedClientsResponse.
     */
    public Call queryTrustedClientsCall(final String authorization, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        if (authorization != null) {
            headerParams.put("Authorization", apiClient.parameterToString(authorization));
        }
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        return apiClient.buildCall("/device/queryTrustedClients", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public Call muteAsync(final MuteRequest muteRequest, final ApiCallback<StatusResponse> apiCallback) throws ApiException {
        final Call validated = muteValidated(muteRequest, apiCallback);
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    public ApiResponse<Void> unregisterDeviceResponse(final String s) throws ApiException {
        return apiClient.execute(unregisterDeviceValidated(s, null));
    }

    public Call muteCall(final MuteRequest muteRequest, final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[] { "application/json" }));
        return apiClient.buildCall("/push/mute", "POST", queryParams, collectionQueryParams, (Object)muteRequest, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    public ApiResponse<QueryTrustedClientsResponse> queryTrustedClientsResponse(final String s) throws ApiException {
        final TypeToken<QueryTrustedClientsResponse> token = new TypeToken<QueryTrustedClientsResponse>() { };
        return apiClient.executeWithType(queryTrustedClientsValidated(s, null), token.getType());
    }

    /**
     * Returns only the UnregisterTrustedClientResponse.
     */
    public UnregisterTrustedClientResponse unregisterTrustedClient1() throws ApiException {
        return unregisterTrustedClientResponse().getData();
    }

    /**
     * Returns the body deserialized as RegisterDeviceRequest, the type fixed in
     * registerDeviceResponse.
     */
    public RegisterDeviceRequest registerDevice(final String s, final DeviceInfo deviceInfo) throws ApiException {
        return registerDeviceResponse(s, deviceInfo).getData();
    }

    public Call unregisterTrustedClientAsync(final ApiCallback<UnregisterTrustedClientResponse> apiCallback) throws ApiException {
        final Call wrapper = unregisterTrustedClientWrapper(apiCallback);
        final TypeToken<UnregisterTrustedClientResponse> token = new TypeToken<UnregisterTrustedClientResponse>() { };
        apiClient.executeAsync(wrapper, token.getType(), apiCallback);
        return wrapper;
    }

    public ApiResponse<StatusResponse> muteResponse(final MuteRequest muteRequest) throws ApiException {
        final TypeToken<StatusResponse> token = new TypeToken<StatusResponse>() { };
        return apiClient.executeWithType(muteValidated(muteRequest, null), token.getType());
    }

    /**
     * Uses the same RegisterDeviceRequest response type as the blocking form.
     */
    public Call registerDeviceAsync(final String s, final DeviceInfo deviceInfo, final ApiCallback<RegisterDeviceRequest> apiCallback) throws ApiException {
        final Call validated = registerDeviceValidated(s, deviceInfo, apiCallback);
        final TypeToken<RegisterDeviceRequest> token = new TypeToken<RegisterDeviceRequest>() { };
        apiClient.executeAsync(validated, token.getType(), apiCallback);
        return validated;
    }

    /**
     * POST with no body and no Authorization header.
     */
    public Call unregisterTrustedClientCall(final ApiCallback apiCallback) throws ApiException {
        final ArrayList queryParams = new ArrayList();
        final ArrayList collectionQueryParams = new ArrayList();
        final Map headerParams = new HashMap();
        final HashMap cookieParams = new HashMap();
        final HashMap formParams = new HashMap();
        final String accept = apiClient.selectHeaderAccept(new String[] { "application/json" });
        if (accept != null) {
            headerParams.put("Accept", accept);
        }
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(new String[0]));
        return apiClient.buildCall("/client/unregisterTrustedClient", "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, new String[0], apiCallback);
    }

    /**
     * A null client is accepted here and fails only on the first request built.
     */
    public SignalHttpApi(final ApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
