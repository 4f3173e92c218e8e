package com.taldevo.webphone.app.l.boarding.onboarding.permission;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.setup.PermissionChecker;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.ArraysKt;

@Metadata(bv = {1, 0, 3}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\n\u0018\u00002\u00020\u0001B'\u0012\u0006\u0010\u0016\u001a\u00020\u000f\u0012\u0006\u0010&\u001a\u00020\u001f\u0012\u0006\u0010\u001e\u001a\u00020\u001c\u0012\u0006\u0010\u0019\u001a\u00020\u0017\u00a2\u0006\u0004\b'\u0010(J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\t\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\t\u0010\nJ\u000f\u0010\u000b\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000b\u0010\fJ\u000f\u0010\r\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\r\u0010\fJ\u000f\u0010\u000e\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000e\u0010\fR\"\u0010\u0016\u001a\u00020\u000f8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0010\u0010\u0011\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u0016\u0010\u0019\u001a\u00020\u00178\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0012\u0010\u0018R\u0018\u0010\b\u001a\u0004\u0018\u00010\u001a8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\r\u0010\u001bR\u0016\u0010\u001e\u001a\u00020\u001c8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\u001dR\"\u0010&\u001a\u00020\u001f8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b \u0010!\u001a\u0004\b\"\u0010#\"\u0004\b$\u0010%\u00a8\u0006)", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/a0/c;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/a0/a;", "", "result", "Lkotlin/e2;", "w", "(Z)V",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "n",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "i", "()V", "a", "d",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "b",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e",
        "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator",
        "Lcom/taldevo/webphone/app/l/boarding/f/a;", "Lcom/taldevo/webphone/app/l/boarding/f/a;",
        "providerPermission", "Lcom/taldevo/webphone/app/l/boarding/onboarding/a0/b;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/a0/b;", "Lcom/taldevo/webphone/setup/v;",
        "Lcom/taldevo/webphone/setup/v;", "permissionUtils", "Lcom/taldevo/webphone/f/a/a/b;", "c",
        "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q",
        "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "<init>",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;Lcom/taldevo/webphone/setup/v;Lcom/taldevo/webphone/app/l/boarding/f/a;)V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class StoragePermissionPresenter implements PermissionPresenter {
    private StoragePermissionView view;
    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;
    private final PermissionChecker permissionUtils;
    private final PermissionTaskProvider providerPermission;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0003\u0010\u0004", d2 = {"",
            "it", "Lkotlin/e2;", "d", "(Z)V"}, k = 3, mv = {1, 4, 2})
    final class PermissionResultCallback extends Lambda implements Function1 {
        PermissionResultCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            invoke(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }

        public final void invoke(boolean result) {
            StoragePermissionPresenter.this.onPermissionResult(result);
        }
    }

    public StoragePermissionPresenter(@NotNull OnboardingNavigator onboardingNavigator, @NotNull AnalyticsReporter analyticsReporter, @NotNull PermissionChecker permissionChecker, @NotNull PermissionTaskProvider permissionTaskProvider) {
        Intrinsics.checkNotNullParameter(onboardingNavigator, "navigator");
        Intrinsics.checkNotNullParameter(analyticsReporter, "analyticsReport");
        Intrinsics.checkNotNullParameter(permissionChecker, "permissionUtils");
        Intrinsics.checkNotNullParameter(permissionTaskProvider, "providerPermission");
        this.navigator = onboardingNavigator;
        this.analyticsReport = analyticsReporter;
        this.permissionUtils = permissionChecker;
        this.providerPermission = permissionTaskProvider;
    }

    private final void onPermissionResult(boolean result) {
        if (result) {
            getNavigator().completeStep(OnboardingStep.STORAGE_STEP);
        } else {
            getNavigator().declineStep(OnboardingStep.STORAGE_STEP);
        }
        getNavigator().moveToNextStep();
    }

    @Override
    public void skipStorage() {
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.FileAccessTapped, AnalyticsAction.Skip, null, 4, null);
        getNavigator().skipStep(OnboardingStep.STORAGE_STEP);
        getNavigator().moveToNextStep();
    }

    @Override
    public void requestPermission() {
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.FileAccessTapped, AnalyticsAction.Request, null, 4, null);
        if (!this.permissionUtils.hasStoragePermission()) {
            this.providerPermission.requestPermissions(ArraysKt.toList(this.permissionUtils.getStoragePermissions()), new PermissionResultCallback());
        } else {
            onPermissionResult(true);
        }
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return this.navigator;
    }

    @Override
    public void onStart() {
        PermissionPresenter.DefaultImpls.onStart(this);
    }

    @Override
    public void onStop() {
        PermissionPresenter.DefaultImpls.onStop(this);
    }

    @Override
    public void onResume() {
        // Permission already granted: report it and move on.
        if (this.permissionUtils.hasStoragePermission()) {
            AnalyticsReporter.reportPermissionResult$default(getAnalyticsReport(), AnalyticsEvent.FilePermissions, AnalyticsStatus.AutoApproved, null, 4, null);
            onPermissionResult(true);
        }
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return this.analyticsReport;
    }

    @Override
    public void attachView(@NotNull OnboardingView onboardingView) {
        Intrinsics.checkNotNullParameter(onboardingView, "view");
        this.view = (StoragePermissionView) onboardingView;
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
