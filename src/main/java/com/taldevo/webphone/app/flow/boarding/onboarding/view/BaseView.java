package com.taldevo.webphone.app.flow.boarding.onboarding.view;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"},
    d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/w/b;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public interface BaseView extends OnboardingView {

  @Metadata(
      bv = {1, 0, 3},
      d1 = {},
      d2 = {},
      k = 3,
      mv = {1, 4, 2}
  )
  public static final class DefaultImpls {

    @Nullable
    public static View getHeaderView(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getHeaderView(view);
    }

    public static boolean isHeaderVisible(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.isHeaderVisible(view);
    }

    @Nullable
    public static View getFooterView(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getFooterView(view);
    }

    @Nullable
    public static Integer getTitleRes(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getTitleRes(view);
    }

    @Nullable
    public static String getTitleText(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getTitleText(view);
    }

    @Nullable
    public static Integer getDescriptionRes(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getDescriptionRes(view);
    }

    @Nullable
    public static Integer getImageRes(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getImageRes(view);
    }

    @Nullable
    public static Integer getButtonTextRes(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getButtonTextRes(view);
    }

    public static boolean isButtonVisible(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.isButtonVisible(view);
    }

    @Nullable
    public static View.OnClickListener getButtonClickListener(@NotNull BaseView view) {
      return OnboardingView.DefaultImpls.getButtonClickListener(view);
    }

  }

}
