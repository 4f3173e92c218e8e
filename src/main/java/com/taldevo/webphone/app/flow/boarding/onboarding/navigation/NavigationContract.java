package com.taldevo.webphone.app.flow.boarding.onboarding.navigation;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004"},
    d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/x/b;", "", "a", "b", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public interface NavigationContract {

  @Metadata(
      bv = {1, 0, 3},
      d1 = {"\0\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005"},
      d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/x/b$b", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "Lkotlin/e2;", "b", "()V", "app_productionEilatRelease"},
      k = 1,
      mv = {1, 4, 2}
  )
  public interface ContinueView extends OnboardingView {

    @Metadata(
        bv = {1, 0, 3},
        d1 = {},
        d2 = {},
        k = 3,
        mv = {1, 4, 2}
    )
    public static final class DefaultImpls {

      @Nullable
      public static View getHeaderView(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getHeaderView(view);
      }

      public static boolean isHeaderVisible(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.isHeaderVisible(view);
      }

      @Nullable
      public static View getFooterView(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getFooterView(view);
      }

      @Nullable
      public static Integer getTitleRes(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getTitleRes(view);
      }

      @Nullable
      public static String getTitleText(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getTitleText(view);
      }

      @Nullable
      public static Integer getDescriptionRes(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getDescriptionRes(view);
      }

      @Nullable
      public static Integer getImageRes(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getImageRes(view);
      }

      @Nullable
      public static Integer getButtonTextRes(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getButtonTextRes(view);
      }

      public static boolean isButtonVisible(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.isButtonVisible(view);
      }

      @Nullable
      public static View.OnClickListener getButtonClickListener(@NotNull ContinueView view) {
        return OnboardingView.DefaultImpls.getButtonClickListener(view);
      }

    }

    void proceed();

  }

  @Metadata(
      bv = {1, 0, 3},
      d1 = {"\0\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0004\u00a8\u0006\u0006"},
      d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/x/b$a", "Lcom/taldevo/webphone/app/l/boarding/onboarding/i;", "Lkotlin/e2;", "a", "()V", "d", "app_productionEilatRelease"},
      k = 1,
      mv = {1, 4, 2}
  )
  public interface ScreenPresenter extends OnboardingStepListener {

    @Metadata(
        bv = {1, 0, 3},
        d1 = {},
        d2 = {},
        k = 3,
        mv = {1, 4, 2}
    )
    public static final class DefaultImpls {

      public static void showNext(@NotNull ScreenPresenter presenter) {
        OnboardingStepListener.DefaultImpls.showNext(presenter);
      }

      public static void showSkip(@NotNull ScreenPresenter presenter) {
        OnboardingStepListener.DefaultImpls.showSkip(presenter);
      }

      public static void showPrevious(@NotNull ScreenPresenter presenter) {
        OnboardingStepListener.DefaultImpls.showPrevious(presenter);
      }

    }

    void goBack();

    void finishFlow();

  }

}
