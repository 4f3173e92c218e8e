package com.taldevo.webphone.boarding;

/**
 * Takes the user to the newer version of the app; the boarding update prompt calls it when
 * pairing reports that the app is too old.
 */
public interface UpdateAppController {
    void update();
}
