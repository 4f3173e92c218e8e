/*
 * Contract for setting and verifying the device's pairing state and reporting it to registered
 * listeners.
 */
package com.taldevo.webphone.pairing;

public interface PairingController {
    void setPaired(boolean val);

    void verifyPairing();

    void notifyListeners(boolean isPaired);

    void removeListener(PairingController.PairingListener listener);

    void addListener(PairingController.PairingListener listener);

    interface PairingListener {
        void onPairingChanged(boolean isPaired);
    }
}
