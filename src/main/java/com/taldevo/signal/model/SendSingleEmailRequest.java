package com.taldevo.signal.model;

/**
 * Body of POST /device/sendSingleEmail: one email of the given type to the recipient.
 */
public class SendSingleEmailRequest {
    private String type;
    private String lang;
    private String recipient;

    public SendSingleEmailRequest withType(String type) {
        this.type = type;
        return this;
    }

    public SendSingleEmailRequest withLang(String lang) {
        this.lang = lang;
        return this;
    }

    public SendSingleEmailRequest withRecipient(String recipient) {
        this.recipient = recipient;
        return this;
    }
}
