/*
 * Holds one nullable flag, set by a chainable setter and left null until withClearAll is called.
 */
package com.taldevo.signal.model;

/**
 * Body of POST /device/clearTrustedClients.
 */
public class ClearTrustedClientsRequest {
    private Boolean clearAll;

    public ClearTrustedClientsRequest withClearAll(Boolean clearAll) {
        this.clearAll = clearAll;
        return this;
    }
}
