package com.taldevo.signal.model;

import java.util.List;

/**
 * Answer of POST /device/queryTrustedClients: the clients trusted by this device.
 */
public class QueryTrustedClientsResponse {
    private List<TrustedClientStatus> trustedClients;

    public List<TrustedClientStatus> getTrustedClients() {
        return trustedClients;
    }
}
