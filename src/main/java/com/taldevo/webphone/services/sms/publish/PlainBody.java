package com.taldevo.webphone.services.sms.publish;

/**
 * Used for SMS and any other type. Null becomes empty.
 */
public class PlainBody implements BodySource {

    private String body;

    public PlainBody(String body) {
        this.body = body != null ? body : "";
    }

    @Override
    public String getBody() {
        return body;
    }
}
