package com.taldevo.webphone.app.boarding.onboarding.pairing.progress;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\n\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0010\u001a\u00020\t\u0012\u0006\u0010\u001a\u001a\u00020\u0013\u00a2\u0006\u0004\b\u001b\u0010\u001cJ\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bR\"\u0010\u0010\u001a\u00020\t8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\n\u0010\u000b\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0018\u0010\u0003\u001a\u0004\u0018\u00010\u00118\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\u0012R\"\u0010\u001a\u001a\u00020\u00138\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0014\u0010\u0015\u001a\u0004\b\u0016\u0010\u0017\"\u0004\b\u0018\u0010\u0019\u00a8\u0006\u001d", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/q/c/b;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/q/c/a$a;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "Lkotlin/e2;", "n",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "a", "()V",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "b",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e",
        "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/q/c/c;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/q/c/c;", "Lcom/taldevo/webphone/f/a/a/b;", "c",
        "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q",
        "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "<init>",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;)V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PairingProgressController implements PairingProgress.PairingProgressPresenter {

    private PairingProgress.PairingProgressView view;

    @NotNull
    private OnboardingNavigator navigator;

    @NotNull
    private AnalyticsReporter analyticsReport;


    public PairingProgressController(@NotNull OnboardingNavigator navigator, @NotNull AnalyticsReporter analyticsReport) {
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(analyticsReport, "analyticsReport");
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
    }

    @Override
    public void onStart() {
        getNavigator().setStep(OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS);
        getNavigator().refresh();
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return this.navigator;
    }

    @Override
    public void onResume() {
        PairingProgress.PairingProgressPresenter.DefaultImpls.onResume(this);
    }

    @Override
    public void onPause() {
        PairingProgress.PairingProgressPresenter.DefaultImpls.onPause(this);
    }

    @Override
    public void onDestroy() {
        PairingProgress.PairingProgressPresenter.DefaultImpls.onDestroy(this);
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return this.analyticsReport;
    }

    @Override
    public void attachView(@NotNull OnboardingView onboardingView) {
        Intrinsics.checkNotNullParameter(onboardingView, "view");
        this.view = (PairingProgress.PairingProgressView) onboardingView;
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator onboardingNavigator) {
        Intrinsics.checkNotNullParameter(onboardingNavigator, "<set-?>");
        this.navigator = onboardingNavigator;
    }

    @Override
    public void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReporter) {
        Intrinsics.checkNotNullParameter(analyticsReporter, "<set-?>");
        this.analyticsReport = analyticsReporter;
    }
}
