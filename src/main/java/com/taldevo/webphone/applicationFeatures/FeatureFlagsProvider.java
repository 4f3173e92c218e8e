/*
 * Returns the shared FeatureFlags, backed by the shared resource-based settings; both are created
 * on the first call.
 */
package com.taldevo.webphone.applicationFeatures;

import android.content.Context;

public class FeatureFlagsProvider {

    public static FeatureFlags getFeatures(Context context) {
        return FeatureFlags.getInstance(ResourceFeatureSettings.getInstance(context));
    }
}
