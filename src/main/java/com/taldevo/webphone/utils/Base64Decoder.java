package com.taldevo.webphone.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes one base64 text (standard alphabet) into a UTF-8 string. decode throws
 * IllegalArgumentException when the text is not valid base64.
 */
public class Base64Decoder {
    private final String encoded;

    public Base64Decoder(String encoded) {
        this.encoded = encoded;
    }

    public String decode() {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
