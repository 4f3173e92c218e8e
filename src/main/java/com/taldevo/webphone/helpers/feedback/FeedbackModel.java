package com.taldevo.webphone.helpers.feedback;

import android.content.Context;

/**
 * State behind the feedback prompts (rate us, update app), shared by the prompt screens and
 * their presenters, with the navigator they lead on through. UpdateAppControllerImpl sends the
 * user to the store through it.
 */
public class FeedbackModel {
    private final Context context;
    private final FeedbackNavigator navigator;

    public FeedbackModel(Context context, FeedbackNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }

    /**
     * The update-app prompt's action (UpdateAppControllerImpl): the app's page in the store.
     */
    public void openStorePage() {
        navigator.openStorePage();
    }
}
