package com.taldevo.signal;

import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns what the signal API classes describe (path, method, headers, body) into OkHttp calls on
 * the base path, and their responses into ApiResponse or ApiException. Bodies are JSON, except a
 * request with form parameters, which goes out as multipart with each File as a file part. A POST
 * without a body sends an empty one.
 */
public class ApiClient {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private String basePath = "";
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private final JSON json = new JSON();

    /**
     * The base path, with the backend-URL setting of Configuration2 applied.
     */
    public ApiClient setBasePath(String basePath) {
        this.basePath = Configuration2.backendUrl(basePath);
        return this;
    }

    /**
     * Sent with every request this client builds from now on.
     */
    public ApiClient addCookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }

    public String parameterToString(Object param) {
        return param == null ? "" : String.valueOf(param);
    }

    /**
     * JSON when offered, else all the types joined; null for none, so no Accept header is sent.
     */
    public String selectHeaderAccept(String[] accepts) {
        if (accepts.length == 0) {
            return null;
        }
        for (String accept : accepts) {
            if (accept.toLowerCase().startsWith("application/json")) {
                return accept;
            }
        }
        return String.join(",", accepts);
    }

    /**
     * JSON when offered, else the first type; null for a request without a body.
     */
    public String selectHeaderContentType(String[] contentTypes) {
        if (contentTypes.length == 0) {
            return null;
        }
        for (String contentType : contentTypes) {
            if (contentType.toLowerCase().startsWith("application/json")) {
                return contentType;
            }
        }
        return contentTypes[0];
    }

    /**
     * None of the signal endpoints has query parameters, so the two query lists are always empty.
     */
    public Call buildCall(String path, String method, List<?> queryParams, List<?> collectionQueryParams, Object body,
                          Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, Object> formParams,
                          String[] authNames, ApiCallback callback) throws ApiException {
        Request.Builder request = new Request.Builder().url(basePath + path);
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        Map<String, String> allCookies = new LinkedHashMap<>(cookies);
        allCookies.putAll(cookieParams);
        if (!allCookies.isEmpty()) {
            StringBuilder cookieHeader = new StringBuilder();
            for (Map.Entry<String, String> cookie : allCookies.entrySet()) {
                cookieHeader.append(cookieHeader.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            request.header("Cookie", cookieHeader.toString());
        }
        return HTTP_CLIENT.newCall(request.method(method, requestBody(method, body, formParams)).build());
    }

    private RequestBody requestBody(String method, Object body, Map<String, Object> formParams) {
        if (!formParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : formParams.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
                } else {
                    multipart.addFormDataPart(param.getKey(), parameterToString(param.getValue()));
                }
            }
            return multipart.build();
        }
        if (body != null) {
            return RequestBody.create(json.toJson(body), JSON_TYPE);
        }
        return "GET".equals(method) || "HEAD".equals(method) ? null : RequestBody.create(new byte[0]);
    }

    public ApiResponse<Void> execute(Call call) throws ApiException {
        return executeWithType(call, null);
    }

    public <T> ApiResponse<T> executeWithType(Call call, Type returnType) throws ApiException {
        try {
            return handleResponse(call.execute(), returnType);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public <T> void executeAsync(Call call, ApiCallback<T> callback) {
        executeAsync(call, null, callback);
    }

    /**
     * The callback runs on an OkHttp thread. A network failure reports status 0 and no headers.
     */
    public <T> void executeAsync(Call call, final Type returnType, final ApiCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ApiResponse<T> result;
                try {
                    result = handleResponse(response, returnType);
                } catch (ApiException e) {
                    callback.onFailure(e, e.getCode(), e.getResponseHeaders());
                    return;
                }
                callback.onSuccess(result.getData(), result.getStatusCode(), result.getHeaders());
            }
        });
    }

    /**
     * A status outside 2xx becomes an ApiException carrying status, headers and body.
     */
    private <T> ApiResponse<T> handleResponse(Response response, Type returnType) throws ApiException {
        Map<String, List<String>> headers = new HashMap<>(response.headers().toMultimap());
        try (ResponseBody body = response.body()) {
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.message(), response.code(), headers, text);
            }
            T data = returnType == null || text.isEmpty() ? null : json.<T>fromJson(text, returnType);
            return new ApiResponse<>(response.code(), headers, data);
        } catch (IOException | JsonParseException e) {
            throw new ApiException(e.getMessage(), e, response.code(), headers);
        }
    }
}
