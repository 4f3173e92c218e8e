package com.taldevo.webphone.services.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;

import java.util.concurrent.TimeUnit;

import app.companion.CompanionStoreManager;
import app.core.time.DeviceClock;
import app.log.Logger;

/**
 * Decides whether the PC's request to offer feedback opens the rate-us prompt (FeedbackActivity):
 * only when the feature is on, the user has neither rated nor declined, the prompt was shown fewer
 * than MAX_PROMPTS times and not within MIN_DAYS_BETWEEN_PROMPTS, and the app may start an
 * activity from the background (before Android 10 always, from then on only as the companion app
 * of an associated device).
 */
public class FeedbackHandler {
    private static final String TAG = "FeedbackHandler";
    static final int MAX_PROMPTS = 3;
    static final long MIN_DAYS_BETWEEN_PROMPTS = 14;
    // By name: the activity is declared in the manifest.
    private static final String FEEDBACK_ACTIVITY = "com.taldevo.webphone.services.feedback.FeedbackActivity";

    private final Context context;
    private final FeedbackStorage storage;
    private final CompanionStoreManager companionStore;
    private final FeatureFlags featureFlags;
    private final DeviceClock clock;

    public FeedbackHandler(Context context, FeedbackStorage storage, CompanionStoreManager companionStore,
                           FeatureFlags featureFlags, DeviceClock clock) {
        this.context = context;
        this.storage = storage;
        this.companionStore = companionStore;
        this.featureFlags = featureFlags;
        this.clock = clock;
    }

    /**
     * Opens the prompt when allowed and records it as shown; returns whether it was opened.
     */
    public boolean offerFeedback() {
        long now = clock.now();
        boolean allowed = featureFlags.isRateUsEnabled()
                && !storage.isAnswered()
                && storage.getTimesShown() < MAX_PROMPTS
                && now - storage.getLastShownTime() >= TimeUnit.DAYS.toMillis(MIN_DAYS_BETWEEN_PROMPTS)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || companionStore.hasAnyAssociations());
        Logger.debug(TAG, "offerFeedback: " + allowed);
        if (allowed) {
            storage.recordShown(now);
            Intent intent = new Intent().setClassName(context, FEEDBACK_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return allowed;
    }
}
