package com.taldevo.webphone.app.l.boarding.onboarding;

/**
 * Starts pairing with the PC by typing the code it shows (the onboarding activity opens the PIN
 * screen). cameraPermissionDenied makes that screen say why scanning is not offered.
 */
public interface PairWithCodeTask {
    void openPinConnect(boolean cameraPermissionDenied);
}
