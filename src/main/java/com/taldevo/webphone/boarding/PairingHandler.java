package com.taldevo.webphone.boarding;

/**
 * Pairs this phone with a PC from a code: pair takes a scanned QR code, submitCode a typed one.
 */
public interface PairingHandler {
    boolean isPairing();

    void pair(String code);

    void submitCode(String code);

    void dispose();
}
