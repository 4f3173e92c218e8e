package com.taldevo.webphone.helpers.feedback;

import android.content.Context;

/**
 * State behind the feedback prompts (rate us, update app), shared by the prompt screens and
 * their presenters, with the navigator they lead on through. The presenters that read it
 * (FeedbackPresenter, RateUsAnalytics, UpdateAppControllerImpl) are not written yet, so no
 * member is called so far.
 */
public class FeedbackModel {
    private final Context context;
    private final FeedbackNavigator navigator;

    public FeedbackModel(Context context, FeedbackNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }
}
