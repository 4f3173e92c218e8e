package com.taldevo.webphone.services.sms.publish;

/**
 * Used for MMS. Null becomes empty, so the body check passes.
 */
public class TextBody implements BodySource {
    private String body;

    public TextBody(String body) {
        this.body = body != null ? body : "";
    }

    @Override
    public String getBody() {
        return body;
    }
}
