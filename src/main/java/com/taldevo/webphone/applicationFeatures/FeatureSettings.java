/*
 * Resolves a feature key to on or off, and throws FeatureNotFoundException for a key it does not
 * know.
 */
package com.taldevo.webphone.applicationFeatures;

public interface FeatureSettings {

    boolean isEnabled(String feature) throws FeatureNotFoundException;
}
