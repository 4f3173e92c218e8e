/*
 * Handles the notification access page. onAllowClicked reports the tap and runs navigateToAccess,
 * and onResume checks the access each time the page comes back. Once the listener is enabled,
 * onResume reports a granted result to the ResultListener and to analytics, then completes the
 * step it was built with and moves on. Skip marks that step as skipped and moves on; while access
 * is off, onResume leaves the page as it is.
 */
package com.taldevo.webphone.app.flow.boarding.onboarding.navigation;

import android.Manifest;
import android.content.pm.PackageManager;

import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import app.notification.analytics.ResultListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

/**
 * The notification access page (or its dialog variant): its allow button runs the navigation it
 * was built with, and the step is accepted as soon as access shows up granted.
 */
public final class NotificationStep extends BaseOnboardingStep {
    private final ResultListener permissionReport;
    @NotNull
    private final OnboardingStep step;
    private final PermissionChecker permissionChecker;
    /**
     * Its return value is ignored; only the navigation it performs matters.
     */
    private final Function0<?> navigateToAccess;

    public NotificationStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport,
            @NotNull ResultListener permissionReport,
            @NotNull OnboardingStep step,
            @NotNull PermissionChecker permissionChecker,
            @NotNull Function0<?> navigateToAccess) {
        super(navigator, analyticsReport);
        this.permissionReport = permissionReport;
        this.step = step;
        this.permissionChecker = permissionChecker;
        this.navigateToAccess = navigateToAccess;
    }

    /**
     * Back from the settings: granted access accepts the step and moves on.
     */
    @Override
    public void onResume() {
        if (!permissionChecker.isNotificationListenerEnabled()) {
            return;
        }
        // Notification access is switched on in the system settings, not through a permission
        // prompt, so a result in the runtime-permission shape is built here: the listener
        // permission paired with PERMISSION_GRANTED.
        permissionReport.onPermissionsResult(new String[]{Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // This calls the Kotlin default-arguments helper from Java. Mask 4 sets bit 2, so the
        // third argument, passed as null, takes its default; the last null is the unused marker.
        AnalyticsReporter.reportPermissionResult$default(analyticsReport, AnalyticsEvent.NotificationPermissions, AnalyticsStatus.Accepted, null, 4, null);
        navigator.completeStep(step);
        navigator.moveToNextStep();
    }

    public void onAllowClicked() {
        AnalyticsReporter.reportStepAction$default(analyticsReport, AnalyticsEvent.NotificationAccessTapped, AnalyticsAction.Request, null, 4, null);
        navigateToAccess.invoke();
    }

    public void onSkipClicked() {
        AnalyticsReporter.reportStepAction$default(analyticsReport, AnalyticsEvent.NotificationAccessTapped, AnalyticsAction.Skip, null, 4, null);
        navigator.skipStep(step);
        navigator.moveToNextStep();
    }
}
