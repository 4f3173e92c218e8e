package com.taldevo.webphone.services.feedback;

import android.app.Activity;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.analytics2.Analytics;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;

import app.log.Logger;

/**
 * The rate-us prompt that the PC asks for (FeedbackHandler opens FeedbackActivity). Rating opens
 * the app's store page; rating and declining both end the prompt for good (FeedbackStorage reads
 * the same preference as answered); "later" leaves it to FeedbackHandler's count and interval.
 */
public class FeedbackPresenter implements FeedbackController {
    private static final String TAG = "FeedbackPresenter";

    private final FeedbackModel model;
    private final Analytics analytics;
    private FeedbackView view;

    public FeedbackPresenter(FeedbackModel model, Analytics analytics) {
        this.model = model;
        this.analytics = analytics;
    }

    @Override
    public void attachView(FeedbackView view) {
        this.view = view;
        view.showFeedbackDialog();
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void rate(Activity activity) {
        AppPreferences.setShowRateUs(activity, false);
        model.openStorePage();
    }

    @Override
    public void decline(Activity activity) {
        AppPreferences.setShowRateUs(activity, false);
    }

    @Override
    public void remindLater(Activity activity) {
        Logger.debug(TAG, "remindLater");
    }
}
