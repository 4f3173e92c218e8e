package com.taldevo.support;

import com.google.gson.JsonParseException;
import com.taldevo.signal.Configuration2;
import com.taldevo.signal.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns what DefaultApi describes (path, method, query, headers, cookies, JSON body) into OkHttp
 * calls on the base path, and their responses into ApiCall or ApiException. A POST without a body
 * sends an empty one.
 */
public class ApiClient {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private String basePath = "";
    private final Map<String, String> defaultCookies = new LinkedHashMap<>();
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
    public ApiClient addDefaultCookie(String name, String value) {
        defaultCookies.put(name, value);
        return this;
    }

    public String parameterToString(Object param) {
        return param == null ? "" : String.valueOf(param);
    }

    /**
     * No pair for an empty name or a null value.
     */
    public List<Pair2> parameterToPair(String name, Object value) {
        if (name == null || name.isEmpty() || value == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Pair2(name, parameterToString(value)));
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
     * No support endpoint has form parameters, so that map stays unused.
     */
    public Call buildCall(String path, String method, List<Pair2> queryParams, List<Pair2> collectionQueryParams, Object body,
                          Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, Object> formParams,
                          String[] authNames, ApiCallback callback) throws ApiException {
        HttpUrl url = HttpUrl.parse(basePath + path);
        if (url == null) {
            throw new ApiException("Invalid URL: " + basePath + path);
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Pair2 param : queryParams) {
            urlBuilder.addQueryParameter(param.getName(), param.getValue());
        }
        for (Pair2 param : collectionQueryParams) {
            urlBuilder.addQueryParameter(param.getName(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        Map<String, String> cookies = new LinkedHashMap<>(defaultCookies);
        cookies.putAll(cookieParams);
        if (!cookies.isEmpty()) {
            StringBuilder cookieHeader = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookieHeader.append(cookieHeader.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            request.header("Cookie", cookieHeader.toString());
        }
        RequestBody requestBody = body != null ? RequestBody.create(json.toJson(body), JSON_TYPE)
                : "GET".equals(method) ? null : RequestBody.create(new byte[0]);
        return HTTP_CLIENT.newCall(request.method(method, requestBody).build());
    }

    public <T> ApiCall<T> execute(Call call, Type returnType) throws ApiException {
        try {
            return handleResponse(call.execute(), returnType);
        } catch (IOException e) {
            throw new ApiException(e);
        }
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
                ApiCall<T> result;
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
    private <T> ApiCall<T> handleResponse(Response response, Type returnType) throws ApiException {
        Map<String, List<String>> headers = new HashMap<>(response.headers().toMultimap());
        try (ResponseBody body = response.body()) {
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.message(), response.code(), headers, text);
            }
            T data = returnType == null || text.isEmpty() ? null : json.<T>fromJson(text, returnType);
            return new ApiCall<>(response.code(), headers, data);
        } catch (IOException | JsonParseException e) {
            throw new ApiException(e.getMessage(), e, response.code(), headers);
        }
    }
}
