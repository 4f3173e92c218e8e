/*
 * Checked exception that a FeatureSettings lookup throws when it holds no value for a key.
 */
package com.taldevo.webphone.applicationFeatures;

public class FeatureNotFoundException extends Exception {

    public FeatureNotFoundException() {
        super("Feature setting not found.");
    }

}
