package com.taldevo.signal;

import okhttp3.HttpUrl;

/**
 * Supplies the ApiClient an API class uses when it is built without one, and the backend-URL
 * setting that every API client and the sign-in configuration apply to their URLs.
 */
public class Configuration2 {
    /**
     * System property naming the backend to talk to, for example http://localhost:8080. When set,
     * it replaces the scheme, host and port of each configured URL and keeps the path; when unset
     * the URLs stay as configured. Tests point it at the backend stand-in.
     */
    public static final String BACKEND_URL_PROPERTY = "taldevo.backendUrl";

    /**
     * System property naming the signaling server, for example http://localhost:8081. When set, it
     * replaces each configured signaling URL whole; when unset the URLs stay as configured. Tests
     * point it at the signaling stand-in.
     */
    public static final String SIGNALING_URL_PROPERTY = "taldevo.signalingUrl";

    /**
     * A new client on every call, so a base path, cookie or header set through one API instance
     * never reaches requests of another.
     */
    public static ApiClient getDefaultApiClient() {
        return new ApiClient();
    }

    /**
     * Returns url moved to the backend named by {@link #BACKEND_URL_PROPERTY}, or url itself when
     * the property is unset or url is not an http(s) URL.
     */
    public static String backendUrl(String url) {
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        HttpUrl target = backend == null ? null : HttpUrl.parse(backend);
        HttpUrl source = url == null ? null : HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * Returns the signaling server named by {@link #SIGNALING_URL_PROPERTY}, or url itself when the
     * property is unset.
     */
    public static String signalingUrl(String url) {
        return System.getProperty(SIGNALING_URL_PROPERTY, url);
    }
}
