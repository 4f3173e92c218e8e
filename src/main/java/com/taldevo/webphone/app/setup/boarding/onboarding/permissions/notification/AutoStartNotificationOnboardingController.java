package com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.onboarding.OnboardingStep;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\0 $2\u00020\u0001:\u0001\u0007B%\u0012\u0006\u0010!\u001a\u00020\u001a\u0012\u0006\u0010\u0013\u001a\u00020\f\u0012\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00040\u0016\u00a2\u0006\u0004\b\"\u0010#J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\t\u0010\bJ\u000f\u0010\n\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\n\u0010\bJ\u000f\u0010\u000b\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000b\u0010\bR\"\u0010\u0013\u001a\u00020\f8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\r\u0010\u000e\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u0018\u0010\u0003\u001a\u0004\u0018\u00010\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\u0015R\u001c\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00040\u00168\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0017\u0010\u0018R\"\u0010!\u001a\u00020\u001a8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u001b\u0010\u001c\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 \u00a8\u0006%", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/x/e/a;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/x/e/c;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "Lkotlin/e2;", "n", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "a", "()V", "p", "s", "u", "Lcom/taldevo/webphone/f/a/a/b;", "c", "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q", "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "Lcom/taldevo/webphone/app/l/boarding/onboarding/x/e/d;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/x/e/d;", "Lkotlin/Function0;", "d", "Lkotlin/v2/v/a;", "permissionRequest", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "b", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e", "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator", "<init>", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;Lkotlin/v2/v/a;)V", "f", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class AutoStartNotificationOnboardingController implements NotificationOnboardingController {

    @NotNull
    public static final String TAG = "AutoStartNotificationOnboardingController";

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    private OnboardingNavigator navigator;

    @NotNull
    private AnalyticsReporter analyticsReport;

    private AutoStartNotificationView view;

    private final Function0<Unit> permissionRequest;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/x/e/a$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AutoStartNotificationOnboardingController(@NotNull OnboardingNavigator navigator, @NotNull AnalyticsReporter analyticsReport, @NotNull Function0<Unit> permissionRequest) {
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(analyticsReport, "analyticsReport");
        Intrinsics.checkNotNullParameter(permissionRequest, "permissionRequest");
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
        this.permissionRequest = permissionRequest;
    }

    @Override
    public void skip() {
        Logger.debug(TAG, "skip");
        AnalyticsReporter reporter = getAnalyticsReport();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.SpecialNotificationsAutoStartTapped;
        AnalyticsAction analyticsAction = AnalyticsAction.Skip;
        AnalyticsReporter.reportStepAction$default(reporter, analyticsEvent, analyticsAction, null, 4, null);
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.NotificationAccessTapped, analyticsAction, null, 4, null);
        // Skipping auto start also skips the notification steps and the missed calls step
        getNavigator().skipStep(OnboardingStep.SPECIAL_NOTIFICATIONS_STEP);
        getNavigator().skipStep(OnboardingStep.SPECIAL_NOTIFICATIONS_DIALOG_STEP);
        getNavigator().skipStep(OnboardingStep.MISSED_CALLS_STEP);
        getNavigator().moveToNextStep();
    }

    @Override
    public void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReporter) {
        Intrinsics.checkNotNullParameter(analyticsReporter, "<set-?>");
        this.analyticsReport = analyticsReporter;
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return this.navigator;
    }

    @Override
    public void onStart() {
        NotificationOnboardingController.DefaultImpls.onStart(this);
    }

    @Override
    public void onResume() {
        NotificationOnboardingController.DefaultImpls.onResume(this);
    }

    @Override
    public void onStop() {
        NotificationOnboardingController.DefaultImpls.onStop(this);
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return this.analyticsReport;
    }

    @Override
    public void attachView(@NotNull OnboardingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = (AutoStartNotificationView) view;
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator onboardingNavigator) {
        Intrinsics.checkNotNullParameter(onboardingNavigator, "<set-?>");
        this.navigator = onboardingNavigator;
    }

    @Override
    public void requestNotificationPermission() {
        Logger.debug(TAG, "requestNotificationPermission");
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.NotificationAccessTapped, AnalyticsAction.Request, null, 4, null);
        this.permissionRequest.invoke();
    }

    @Override
    public void requestAutoStartPermission() {
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.SpecialNotificationsAutoStartTapped, AnalyticsAction.Request, null, 4, null);
        Logger.debug(TAG, "requestAutoStartPermission");
        getNavigator().openAutoStartSettings();
        AutoStartNotificationView autoStartView = this.view;
        if (autoStartView != null) {
            autoStartView.onAutoStartRequested();
        }
    }

    @Override
    public void completeNotificationPermission() {
        Logger.debug(TAG, "completeNotificationPermission");
        getNavigator().completeStep(OnboardingStep.SPECIAL_NOTIFICATIONS_STEP);
        getNavigator().completeStep(OnboardingStep.SPECIAL_NOTIFICATIONS_DIALOG_STEP);
        getNavigator().moveToNextStep();
    }
}
