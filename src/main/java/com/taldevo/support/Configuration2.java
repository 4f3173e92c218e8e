package com.taldevo.support;

/**
 * Supplies the ApiClient DefaultApi uses when it is built without one.
 */
public class Configuration2 {
    /**
     * A new client on every call, so a base path or cookie set through one DefaultApi never
     * reaches another.
     */
    public static ApiClient getDefaultApiClient() {
        return new ApiClient();
    }
}
