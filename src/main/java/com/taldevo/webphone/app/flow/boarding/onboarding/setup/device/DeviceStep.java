/*
 * Records the outcome of the link-your-phone page. onLinkResult reports Accepted or Denied under
 * the LinkYourPhonePermissions event and then completes or declines LINK_PHONE_STEP. onSkipClicked
 * reports a skip action under the same event and marks the step as skipped.
 */
package com.taldevo.webphone.app.flow.boarding.onboarding.setup.device;

import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The link-your-phone page: records whether the phone was linked to the PC as a companion
 * device, then goes on.
 */
public final class DeviceStep extends BaseOnboardingStep {

    public DeviceStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport) {
        super(navigator, analyticsReport);
    }

    /**
     * The result of the companion link the page started.
     */
    public void onLinkResult(boolean linked) {
        // Mask 4 leaves the third argument, passed as null, to its Kotlin default.
        AnalyticsReporter.reportPermissionResult$default(analyticsReport, AnalyticsEvent.LinkYourPhonePermissions,
                linked ? AnalyticsStatus.Accepted : AnalyticsStatus.Denied, null, 4, null);
        if (linked) {
            navigator.completeStep(OnboardingStep.LINK_PHONE_STEP);
        } else {
            // A failed link is declined, not skipped; skipStep is kept for the skip button.
            navigator.declineStep(OnboardingStep.LINK_PHONE_STEP);
        }
        // Both outcomes move on, so a failed link does not keep the user on this page.
        navigator.moveToNextStep();
    }

    public void onSkipClicked() {
        AnalyticsReporter.reportStepAction$default(analyticsReport, AnalyticsEvent.LinkYourPhonePermissions, AnalyticsAction.Skip, null, 4, null);
        navigator.skipStep(OnboardingStep.LINK_PHONE_STEP);
        navigator.moveToNextStep();
    }
}
