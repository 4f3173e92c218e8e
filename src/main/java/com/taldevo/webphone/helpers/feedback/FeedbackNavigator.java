package com.taldevo.webphone.helpers.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.Logger;

/**
 * Leads the user on from the feedback prompts (rate us, update app). It holds the context it
 * starts screens from; the update-app prompt (UpdateAppControllerImpl, through FeedbackModel)
 * opens the store page with it.
 */
public class FeedbackNavigator {
    private final Context context;

    public FeedbackNavigator(Context context) {
        this.context = context;
    }

    /**
     * Opens the app's page in the store; started from outside an activity, so it takes a new task.
     */
    public void openStorePage() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            Logger.warn("FeedbackNavigator", "no store app: " + e.getMessage());
        }
    }
}
