package com.taldevo.webphone.services.feedback;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

/**
 * What the user answered to the rate-us prompt and when it was last shown. Kept in the same
 * preferences as the in-app prompt of RateUsAnalytics, so one answer and one count serve both.
 */
public class FeedbackStorage {
    private final Context context;

    public FeedbackStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True once the user rated the app or declined; both stop the prompt for good.
     */
    public boolean isAnswered() {
        return !AppPreferences.isShowRateUs(context);
    }

    public int getTimesShown() {
        return AppPreferences.getNumShownRateUs(context);
    }

    /**
     * 0 when the prompt was never shown.
     */
    public long getLastShownTime() {
        return AppPreferences.getRateUsLastTimeShown(context);
    }

    public void recordShown(long time) {
        AppPreferences.setNumShownRateUs(context, getTimesShown() + 1);
        AppPreferences.setRateUsLastTimeShown(context, time);
    }
}
