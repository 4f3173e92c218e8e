package com.taldevo.webphone.app.l.boarding.onboarding.sms;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/z/b;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public abstract interface SmsStepView
  extends OnboardingView
{
  @Metadata(bv={1, 0, 3}, d1={}, d2={}, k=3, mv={1, 4, 2})
  public static final class SmsStepViewDefaults
  {
    @Nullable
    public static View getContentView(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getContentView(paramSmsStepView);
    }
    
    @Nullable
    public static View getFooterView(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getFooterView(paramSmsStepView);
    }
    
    @Nullable
    public static Integer getIconRes(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getIconRes(paramSmsStepView);
    }
    
    @Nullable
    public static Integer getMaxSteps(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getMaxSteps(paramSmsStepView);
    }
    
    @Nullable
    public static View.OnClickListener getNextClickListener(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getNextClickListener(paramSmsStepView);
    }
    
    @Nullable
    public static Integer getProgress(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getProgress(paramSmsStepView);
    }
    
    @Nullable
    public static Integer getStepIndex(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getStepIndex(paramSmsStepView);
    }
    
    @Nullable
    public static String getTitle(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.getTitle(paramSmsStepView);
    }
    
    public static boolean isEnabled(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.isEnabled(paramSmsStepView);
    }
    
    public static boolean isVisible(@NotNull SmsStepView paramSmsStepView)
    {
      return OnboardingView.DefaultImpls.isVisible(paramSmsStepView);
    }
  }
}
