package com.taldevo.webphone.app.flow.boarding.onboarding.presenter;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\n\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0013\u001a\u00020\f\u0012\u0006\u0010\u001e\u001a\u00020\u0017\u00a2\u0006\u0004\b\u001f\u0010 J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\n\u001a\u00020\tH\u0016\u00a2\u0006\u0004\b\n\u0010\u000bR\"\u0010\u0013\u001a\u00020\f8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\r\u0010\u000e\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u0018\u0010\u0003\u001a\u0004\u0018\u00010\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0015\u0010\u0016R\"\u0010\u001e\u001a\u00020\u00178\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0018\u0010\u0019\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001d\u00a8\u0006!"},
    d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/v/b;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/v/a$a;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "Lkotlin/e2;", "n", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "finish", "()V", "", "f", "()Z", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "b", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e", "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator", "Lcom/taldevo/webphone/app/l/boarding/onboarding/v/a$b;", "a", "Lcom/taldevo/webphone/app/l/boarding/onboarding/v/a$b;", "Lcom/taldevo/webphone/f/a/a/b;", "c", "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q", "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "<init>", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;)V", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public final class OnboardingPresenter implements OnboardingContract.ContractPresenter {

  private OnboardingContract.ContractView view;

  @NotNull
  private OnboardingNavigator navigator;

  @NotNull
  private AnalyticsReporter analyticsReport;

  public OnboardingPresenter(@NotNull OnboardingNavigator navigator,
      @NotNull AnalyticsReporter analyticsReport) {
    Intrinsics.checkNotNullParameter(navigator, "navigator");
    Intrinsics.checkNotNullParameter(analyticsReport, "analyticsReport");
    this.navigator = navigator;
    this.analyticsReport = analyticsReport;
  }

  @Override
  @NotNull
  public OnboardingNavigator getNavigator() {
    return this.navigator;
  }

  @Override
  public boolean canFinish() {
    return getNavigator().canFinish();
  }

  @Override
  public void finish() {
    getNavigator().setCanFinish(false);
    getNavigator().finishFlow();
  }

  @Override
  public void showPrevious() {
    OnboardingContract.ContractPresenter.DefaultImpls.showPrevious(this);
  }

  @Override
  public void showNext() {
    OnboardingContract.ContractPresenter.DefaultImpls.showNext(this);
  }

  @Override
  public void showSkip() {
    OnboardingContract.ContractPresenter.DefaultImpls.showSkip(this);
  }

  @Override
  @NotNull
  public AnalyticsReporter getAnalyticsReport() {
    return this.analyticsReport;
  }

  @Override
  public void attachView(@NotNull OnboardingView view) {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = (OnboardingContract.ContractView) view;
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
