package com.taldevo.webphone.app.l.boarding.onboarding.sms;

import android.Manifest;

import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

@Metadata(bv = {1, 0, 3}, d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 \u000b2\u00020\u0001:\u0001%B'\u0012\u0006\u0010\u001d\u001a\u00020\u0017\u0012\u0006\u0010\u0016\u001a\u00020\u000f\u0012\u0006\u0010#\u001a\u00020!\u0012\u0006\u0010*\u001a\u00020'\u00a2\u0006\u0004\b+\u0010,J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\t\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\t\u0010\nJ\u000f\u0010\u000b\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000b\u0010\fJ\u000f\u0010\r\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\r\u0010\fJ\u000f\u0010\u000e\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000e\u0010\fR\"\u0010\u0016\u001a\u00020\u000f8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0010\u0010\u0011\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\"\u0010\u001d\u001a\u00020\u00178\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\r\u0010\u0018\u001a\u0004\b\u0019\u0010\u001a\"\u0004\b\u001b\u0010\u001cR\u0016\u0010 \u001a\u00020\u001e8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\u001fR\u0016\u0010#\u001a\u00020!8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\"R\u0018\u0010\b\u001a\u0004\u0018\u00010$8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b%\u0010&R\u0016\u0010*\u001a\u00020'8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b(\u0010)\u00a8\u0006-", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/z/c;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/z/a;", "", "result", "Lkotlin/e2;", "w", "(Z)V", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "n", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "i", "()V", "c", "b", "Lcom/taldevo/webphone/f/a/a/b;", "d", "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q", "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e", "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator", "", "J", "requestStartedTimeStamp", "Lcom/taldevo/webphone/setup/v;", "Lcom/taldevo/webphone/setup/v;", "permissionUtils", "Lcom/taldevo/webphone/app/l/boarding/onboarding/z/b;", "a", "Lcom/taldevo/webphone/app/l/boarding/onboarding/z/b;", "Lcom/taldevo/webphone/app/l/boarding/f/a;", "f", "Lcom/taldevo/webphone/app/l/boarding/f/a;", "providerPermission", "<init>", "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;Lcom/taldevo/webphone/setup/v;Lcom/taldevo/webphone/app/l/boarding/f/a;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class SmsOnboardingController
  implements SmsOnboarding
{
  @NotNull
  public static final Companion Companion = new Companion(null);
  public static final long SPECIAL_REQUEST_APPROVE_THRESHOLD = 350L;
  @NotNull
  public static final String TAG = "SmsOnboardingController";
  @NotNull
  private AnalyticsReporter analyticsReport;
  @NotNull
  private OnboardingNavigator navigator;
  private final PermissionTaskProvider providerPermission;
  private final PermissionChecker permissionUtils;
  private long requestStartedTimeStamp;
  private SmsStepView view;
  
  public SmsOnboardingController(@NotNull OnboardingNavigator paramOnboardingNavigator, @NotNull AnalyticsReporter paramAnalyticsReporter, @NotNull PermissionChecker paramPermissionChecker, @NotNull PermissionTaskProvider paramPermissionTaskProvider)
  {
    this.navigator = paramOnboardingNavigator;
    this.analyticsReport = paramAnalyticsReporter;
    this.permissionUtils = paramPermissionChecker;
    this.providerPermission = paramPermissionTaskProvider;
  }
  
  private final void onPermissionResult(boolean paramBoolean)
  {
    long l2 = System.currentTimeMillis();
    long l1 = this.requestStartedTimeStamp;
    Logger.debug(TAG, "onPermissionResult, time: " + (l2 - l1));
    // a denial that arrives faster than the threshold adds the special SMS step
    if (!paramBoolean && l2 - l1 < SPECIAL_REQUEST_APPROVE_THRESHOLD) {
      this.navigator.addStep(OnboardingStep.SPECIAL_SMS_STEP);
    }
    if (paramBoolean) {
      this.navigator.addStep(OnboardingStep.SMS_STEP);
    } else {
      this.navigator.setStep(OnboardingStep.SMS_STEP);
    }
    this.navigator.refresh();
  }
  
  @Override
  public void autoApprovePermission()
  {
    if (this.permissionUtils.hasSmsPermissions())
    {
      // mask 4 leaves the last parameter at its default value
      AnalyticsReporter.reportPermissionResult$default(getAnalyticsReport(), AnalyticsEvent.SmsPermissions, AnalyticsStatus.AutoApproved, null, 4, null);
      if (ArraysKt.contains(this.permissionUtils.getSmsPermissions(), Manifest.permission.READ_PHONE_STATE)) {
        AnalyticsReporter.reportPermissionResult$default(getAnalyticsReport(), AnalyticsEvent.CallsPermissions, AnalyticsStatus.AutoApproved, null, 4, null);
      }
      onPermissionResult(true);
    }
  }
  
  @Override
  @NotNull
  public AnalyticsReporter getAnalyticsReport()
  {
    return this.analyticsReport;
  }
  
  @Override
  @NotNull
  public OnboardingNavigator getNavigator()
  {
    return this.navigator;
  }
  
  @Override
  public void onResume()
  {
    SmsOnboarding.DefaultImpls.onResume(this);
  }
  
  @Override
  public void onStart()
  {
    SmsOnboarding.DefaultImpls.onStart(this);
  }
  
  @Override
  public void requestPermission()
  {
    Logger.debug(TAG, "requestPermission");
    AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.MessageAccessTapped, AnalyticsAction.Request, null, 4, null);
    if (!this.permissionUtils.hasSmsPermissions())
    {
      this.requestStartedTimeStamp = System.currentTimeMillis();
      this.providerPermission.requestPermissions(ArraysKt.toList(this.permissionUtils.getSmsPermissions()), new PermissionResultCallback());
      return;
    }
    onPermissionResult(true);
  }
  
  @Override
  public void skip()
  {
    Logger.debug(TAG, "skip");
    AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.MessageAccessTapped, AnalyticsAction.Skip, null, 4, null);
    this.navigator.removeStep(OnboardingStep.SMS_STEP);
    this.navigator.removeStep(OnboardingStep.SPECIAL_SMS_STEP);
    this.navigator.refresh();
  }
  
  @Override
  public void attachView(@NotNull OnboardingView paramOnboardingView)
  {
    this.view = ((SmsStepView)paramOnboardingView);
  }
  
  @Override
  public void setNavigator(@NotNull OnboardingNavigator paramOnboardingNavigator)
  {
    this.navigator = paramOnboardingNavigator;
  }
  
  @Override
  public void setAnalyticsReport(@NotNull AnalyticsReporter paramAnalyticsReporter)
  {
    this.analyticsReport = paramAnalyticsReporter;
  }
  
  @Metadata(bv={1, 0, 3}, d1="\0\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0003\u0010\u0004", d2={"", "it", "Lkotlin/e2;", "d", "(Z)V"}, k=3, mv={1, 4, 2})
  final class PermissionResultCallback
    extends Lambda<Unit>
    implements Function1<Boolean, Unit>
  {
    PermissionResultCallback()
    {
      super(1);
    }
    
    public final void onResult(boolean paramBoolean)
    {
      SmsOnboardingController.this.onPermissionResult(paramBoolean);
    }
    
    @Override
    public Unit invoke(Boolean paramBoolean)
    {
      onResult(paramBoolean);
      return Unit.INSTANCE;
    }
  }
  
  @Metadata(bv={1, 0, 3}, d1="\0\u0016\n\0\n\u0002\u0010\0\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\b\u0010\tR\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0016\u0010\u0006\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0007\u00a8\u0006\n", d2={"com/taldevo/webphone/app/l/boarding/onboarding/z/c$a", "", "", "SPECIAL_REQUEST_APPROVE_THRESHOLD", "J", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k=1, mv={1, 4, 2})
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker)
    {
      this();
    }
  }
}
