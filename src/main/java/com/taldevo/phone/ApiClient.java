package com.taldevo.phone;

import com.google.gson.JsonParseException;
import com.taldevo.signal.Configuration2;
import com.taldevo.signal.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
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
 * Turns what PhoneApi describes (path, method, query, headers, JSON body) into OkHttp calls on the
 * base path, and their responses into ApiResponse or ApiException. A POST without a body sends an
 * empty one. With a callback, upload and download progress are reported to it.
 */
public class ApiClient {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                Object callback = chain.request().tag();
                if (callback instanceof ApiCallback && response.body() != null) {
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), (ApiCallback) callback)).build();
                }
                return response;
            })
            .build();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private String basePath = "";
    private final JSON json = new JSON();

    /**
     * The base path, with the backend-URL setting of Configuration2 applied.
     */
    public ApiClient setBasePath(String basePath) {
        this.basePath = Configuration2.backendUrl(basePath);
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
        return StringUtil.join(accepts, ",");
    }

    /**
     * JSON when offered, else the first type; null for a request without a body.
     */
    public String selectHeaderContentType(String[] contentTypes) {
        if (contentTypes.length == 0) {
            return null;
        }
        return StringUtil.contains(contentTypes, "application/json") ? "application/json" : contentTypes[0];
    }

    /**
     * Query pairs are Credentials: user name = parameter name, password = value. No phone endpoint
     * has cookie or form parameters, so those maps stay unused.
     */
    public Call buildCall(String path, String method, List<Credentials> queryParams, List<Credentials> collectionQueryParams, Object body,
                          Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, Object> formParams,
                          String[] authNames, ApiCallback callback) throws ApiException {
        HttpUrl url = HttpUrl.parse(basePath + path);
        if (url == null) {
            throw new ApiException("Invalid URL: " + basePath + path);
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Credentials param : queryParams) {
            urlBuilder.addQueryParameter(param.getUsername(), param.getPassword());
        }
        for (Credentials param : collectionQueryParams) {
            urlBuilder.addQueryParameter(param.getUsername(), param.getPassword());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).tag(callback);
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        RequestBody requestBody = body != null ? RequestBody.create(json.toJson(body), JSON_TYPE)
                : "GET".equals(method) ? null : RequestBody.create(new byte[0]);
        if (requestBody != null && callback != null) {
            requestBody = new ProgressRequestBody(requestBody, callback);
        }
        return HTTP_CLIENT.newCall(request.method(method, requestBody).build());
    }

    public ApiResponse<Void> execute(Call call) throws ApiException {
        return execute(call, null);
    }

    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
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
