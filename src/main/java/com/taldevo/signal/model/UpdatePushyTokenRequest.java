package com.taldevo.signal.model;

/**
 * Body of POST /device/updatePushyToken. The wrapper hands the Pushy token in through withTimeZone.
 */
public class UpdatePushyTokenRequest {
    private String pushyToken;

    public UpdatePushyTokenRequest withTimeZone(String pushyToken) {
        this.pushyToken = pushyToken;
        return this;
    }
}
