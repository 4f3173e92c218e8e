/*
 * Handles the missed calls page through three paths, and each ends by moving to the next step.
 * onResume approves the step automatically when notification access is not required and the call
 * log is already granted. onAllowClicked asks PermissionTaskProvider for the call log permissions
 * and feeds the answer into onPermissionResult. onSkipClicked marks MISSED_CALLS_STEP as skipped.
 * onPermissionResult refreshes the permission manager when there is one, then completes or
 * declines the step.
 */
package com.taldevo.webphone.app.flow.boarding.onboarding.steps.manager;

import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.collections.ArraysKt;

/**
 * The missed calls page: asks for the call log, then refreshes the permission states of the
 * features. Where missed calls need no notification access, a call log already granted accepts
 * the step at once.
 */
public final class PermissionManagerStep extends BaseOnboardingStep {
    private final PermissionTaskProvider taskProvider;
    /** Registered only while a PC session runs (RpcSessionManager); null before pairing. */
    @Nullable
    private final PermissionManager permissionManager;
    private final PermissionChecker permissionChecker;
    /**
     * When this is true, onResume never accepts the step on its own, so the user must tap allow or
     * skip.
     */
    private final boolean notificationAccessRequired;

    public PermissionManagerStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport,
            @NotNull PermissionTaskProvider taskProvider,
            @Nullable PermissionManager permissionManager,
            @NotNull PermissionChecker permissionChecker,
            boolean notificationAccessRequired) {
        super(navigator, analyticsReport);
        this.taskProvider = taskProvider;
        this.permissionManager = permissionManager;
        this.permissionChecker = permissionChecker;
        this.notificationAccessRequired = notificationAccessRequired;
    }

    @Override
    public void onResume() {
        // For example, with notificationAccessRequired false and the call log granted,
        // AutoApproved is reported and the step completes. With the flag true, or with the call
        // log not granted, nothing happens and the page stays.
        if (!notificationAccessRequired && permissionChecker.hasCallLogPermission()) {
            AnalyticsReporter.reportPermissionResult$default(analyticsReport, AnalyticsEvent.MissedCallsPermissions, AnalyticsStatus.AutoApproved, null, 4, null);
            onPermissionResult(true);
        }
    }

    public void onAllowClicked() {
        AnalyticsReporter.reportStepAction$default(analyticsReport, AnalyticsEvent.MissedCallsPermissions, AnalyticsAction.Request, null, 4, null);
        // The checker's array is turned into a list for the task provider. The callback's boolean
        // goes straight to onPermissionResult, and the lambda returns Unit because it implements a
        // Kotlin function type.
        taskProvider.requestPermissions(ArraysKt.toList(permissionChecker.getCallLogPermissions()), granted -> {
            onPermissionResult(granted);
            return Unit.INSTANCE;
        });
    }

    public void onSkipClicked() {
        AnalyticsReporter.reportStepAction$default(analyticsReport, AnalyticsEvent.MissedCallsPermissions, AnalyticsAction.Skip, null, 4, null);
        navigator.skipStep(OnboardingStep.MISSED_CALLS_STEP);
        navigator.moveToNextStep();
    }

    private void onPermissionResult(boolean granted) {
        if (permissionManager != null) {
            // The refresh runs after a grant and after a denial, so the features read the call log
            // state as it is now.
            permissionManager.refreshAll();
        }
        if (granted) {
            navigator.completeStep(OnboardingStep.MISSED_CALLS_STEP);
        } else {
            navigator.declineStep(OnboardingStep.MISSED_CALLS_STEP);
        }
        navigator.moveToNextStep();
    }
}
