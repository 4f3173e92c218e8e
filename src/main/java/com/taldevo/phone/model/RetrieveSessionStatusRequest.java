package com.taldevo.phone.model;

/**
 * Body of POST /remote/retrieveSessionStatus.
 */
public class RetrieveSessionStatusRequest {
    private String sessionId;

    public RetrieveSessionStatusRequest withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
