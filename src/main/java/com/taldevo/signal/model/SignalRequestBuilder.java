package com.taldevo.signal.model;

/**
 * Body of POST /push/ack: acknowledges a push by its ack id.
 */
public class SignalRequestBuilder {
    private String pushAckId;
    private Boolean ack;

    public SignalRequestBuilder pushAckId(String pushAckId) {
        this.pushAckId = pushAckId;
        return this;
    }

    public SignalRequestBuilder ack(Boolean ack) {
        this.ack = ack;
        return this;
    }
}
