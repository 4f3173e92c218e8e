package com.taldevo.webphone.setup.http;

/**
 * A received verification SMS, handed to the SMS confirm step on success (SuccessReference).
 */
public class AuthSms {
    private final String code;

    public AuthSms(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
