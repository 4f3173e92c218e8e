package com.taldevo.webphone.app.l.boarding.onboarding.step2;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/y/a;", "", "a", "b", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public abstract interface OnboardingStepViews
{
  @Metadata(bv={1, 0, 3}, d1="\0\b\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2={"com/taldevo/webphone/app/l/boarding/onboarding/y/a$b", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k=1, mv={1, 4, 2})
  public static abstract interface StepView
    extends OnboardingView
  {
    @Metadata(bv={1, 0, 3}, d1={}, d2={}, k=3, mv={1, 4, 2})
    public static final class StepViewDefaults
    {
      @Nullable
      public static View getContentView(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getContentView(paramStepView);
      }
      
      @Nullable
      public static View getFooterView(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getFooterView(paramStepView);
      }
      
      @Nullable
      public static Integer getIconRes(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getIconRes(paramStepView);
      }
      
      @Nullable
      public static Integer getMaxSteps(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getMaxSteps(paramStepView);
      }
      
      @Nullable
      public static View.OnClickListener getNextClickListener(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getNextClickListener(paramStepView);
      }
      
      @Nullable
      public static Integer getProgress(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getProgress(paramStepView);
      }
      
      @Nullable
      public static Integer getStepIndex(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getStepIndex(paramStepView);
      }
      
      @Nullable
      public static String getTitle(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.getTitle(paramStepView);
      }
      
      public static boolean isEnabled(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.isEnabled(paramStepView);
      }
      
      public static boolean isVisible(@NotNull OnboardingStepViews.StepView paramStepView)
      {
        return OnboardingView.DefaultImpls.isVisible(paramStepView);
      }
    }
  }
  
  @Metadata(bv={1, 0, 3}, d1="\0\b\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2={"com/taldevo/webphone/app/l/boarding/onboarding/y/a$a", "Lcom/taldevo/webphone/app/l/boarding/onboarding/i;", "app_productionEilatRelease"}, k=1, mv={1, 4, 2})
  public static abstract interface StepListener
    extends OnboardingStepListener
  {
    @Metadata(bv={1, 0, 3}, d1={}, d2={}, k=3, mv={1, 4, 2})
    public static final class StepListenerDefaults
    {
      public static void onStart(@NotNull OnboardingStepViews.StepListener paramStepListener)
      {
        OnboardingStepListener.DefaultImpls.onStart(paramStepListener);
      }
      
      public static void onStop(@NotNull OnboardingStepViews.StepListener paramStepListener)
      {
        OnboardingStepListener.DefaultImpls.onStop(paramStepListener);
      }
      
      public static void onResume(@NotNull OnboardingStepViews.StepListener paramStepListener)
      {
        OnboardingStepListener.DefaultImpls.onResume(paramStepListener);
      }
    }
  }
}
