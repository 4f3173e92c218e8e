package com.taldevo.phone;

/**
 * Supplies the ApiClient PhoneApi uses when it is built without one.
 */
public class ApiClientFactory {
    /**
     * A new client on every call, so a base path set through one PhoneApi never reaches another.
     */
    public static ApiClient getDefaultApiClient() {
        return new ApiClient();
    }
}
