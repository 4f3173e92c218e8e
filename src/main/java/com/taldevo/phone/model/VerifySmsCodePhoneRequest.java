package com.taldevo.phone.model;

/**
 * Body of POST /phone/verifySmsCode: the number and the code it received by SMS.
 */
public class VerifySmsCodePhoneRequest {
    private String phoneNumber;
    private String code;

    public VerifySmsCodePhoneRequest withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public VerifySmsCodePhoneRequest withCode(String code) {
        this.code = code;
        return this;
    }
}
