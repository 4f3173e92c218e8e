package com.taldevo.phone.model;

/**
 * Body of POST /phone/sendSmsVerification (and /phone/isVerified): the number to verify.
 */
public class SendSmsVerificationPhoneRequest {
    private String phoneNumber;

    public SendSmsVerificationPhoneRequest withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }
}
