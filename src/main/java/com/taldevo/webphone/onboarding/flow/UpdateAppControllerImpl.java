package com.taldevo.webphone.onboarding.flow;

import com.taldevo.webphone.boarding.UpdateAppController;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;

/**
 * Updates the app by opening its page in the store.
 */
public class UpdateAppControllerImpl implements UpdateAppController {
    private final FeedbackModel feedbackModel;

    public UpdateAppControllerImpl(FeedbackModel feedbackModel) {
        this.feedbackModel = feedbackModel;
    }

    @Override
    public void update() {
        feedbackModel.openStorePage();
    }
}
