package com.taldevo.webphone.app.l.boarding.onboarding;

/**
 * Starts pairing with the PC by scanning its QR code (the onboarding activity opens the scanner).
 */
public interface PairTask {
    void openWebRtcPairing();
}
