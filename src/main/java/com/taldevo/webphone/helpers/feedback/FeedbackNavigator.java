package com.taldevo.webphone.helpers.feedback;

import android.content.Context;

/**
 * Leads the user on from the feedback prompts (rate us, update app). It holds the context it
 * starts screens from; the prompts' presenters (FeedbackPresenter, RateUsAnalytics,
 * UpdateAppControllerImpl) are not written yet, so no navigation is called here so far.
 */
public class FeedbackNavigator {
    private final Context context;

    public FeedbackNavigator(Context context) {
        this.context = context;
    }
}
