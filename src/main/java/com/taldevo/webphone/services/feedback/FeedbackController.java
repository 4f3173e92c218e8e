package com.taldevo.webphone.services.feedback;

import android.app.Activity;

/**
 * Drives the rate-us prompt: shows it once a view is attached and takes the user's answer.
 */
public interface FeedbackController {
    void attachView(FeedbackView view);

    void detachView();

    void rate(Activity activity);

    void decline(Activity activity);

    void remindLater(Activity activity);
}
