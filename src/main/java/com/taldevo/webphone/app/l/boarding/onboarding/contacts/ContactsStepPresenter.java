package com.taldevo.webphone.app.l.boarding.onboarding.contacts;

import com.taldevo.webphone.analytics.AnalyticsAction;
import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsStatus;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(bv = {1, 0, 3}, d1 = {"\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B'\u0012\u0006\u0010\u0018\u001a\u00020\u0011\u0012\u0006\u0010#\u001a\u00020\u001c\u0012\u0006\u0010\u001b\u001a\u00020\u0019\u0012\u0006\u0010&\u001a\u00020$\u00a2\u0006\u0004\b'\u0010(J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\t\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\t\u0010\nJ\u000f\u0010\u000b\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000b\u0010\fJ\u000f\u0010\r\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\r\u0010\fJ\u000f\u0010\u000e\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u000e\u0010\fR\u0018\u0010\b\u001a\u0004\u0018\u00010\u000f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\r\u0010\u0010R\"\u0010\u0018\u001a\u00020\u00118\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0012\u0010\u0013\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u0016\u0010\u001b\u001a\u00020\u00198\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\u001aR\"\u0010#\u001a\u00020\u001c8\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u001d\u0010\u001e\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R\u0016\u0010&\u001a\u00020$8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0014\u0010%\u00a8\u0006)"}, d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/u/a;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/u/c;", "", "result", "Lkotlin/e2;", "w", "(Z)V",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "view", "n",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/l;)V", "i", "()V", "a", "d",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/u/d;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/u/d;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "b",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "e",
        "()Lcom/taldevo/webphone/app/l/boarding/onboarding/c;", "o",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;)V", "navigator", "Lcom/taldevo/webphone/setup/v;",
        "Lcom/taldevo/webphone/setup/v;", "permissionUtils", "Lcom/taldevo/webphone/f/a/a/b;", "c",
        "Lcom/taldevo/webphone/f/a/a/b;", "k", "()Lcom/taldevo/webphone/f/a/a/b;", "q",
        "(Lcom/taldevo/webphone/f/a/a/b;)V", "analyticsReport", "Lcom/taldevo/webphone/app/l/boarding/f/a;",
        "Lcom/taldevo/webphone/app/l/boarding/f/a;", "providerPermission", "<init>",
        "(Lcom/taldevo/webphone/app/l/boarding/onboarding/c;Lcom/taldevo/webphone/f/a/a/b;Lcom/taldevo/webphone/setup/v;Lcom/taldevo/webphone/app/l/boarding/f/a;)V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ContactsStepPresenter implements ContactsPresenter {

    private ContactsView view;

    @NotNull
    private OnboardingNavigator navigator;

    @NotNull
    private AnalyticsReporter analyticsReport;

    private final PermissionChecker permissionUtils;

    private final PermissionTaskProvider providerPermission;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0003\u0010\u0004"}, d2 = {"",
            "it", "Lkotlin/e2;", "d", "(Z)V"}, k = 3, mv = {1, 4, 2})
    final class PermissionResultCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
        PermissionResultCallback() {
            super(1);
        }

        @Override
        public Unit invoke(Boolean bool) {
            invoke(bool.booleanValue());
            return Unit.INSTANCE;
        }

        public final void invoke(boolean it) {
            ContactsStepPresenter.access$onPermissionResult(ContactsStepPresenter.this, it);
        }
    }

    public ContactsStepPresenter(@NotNull OnboardingNavigator navigator,
                                 @NotNull AnalyticsReporter analyticsReport,
                                 @NotNull PermissionChecker permissionUtils,
                                 @NotNull PermissionTaskProvider providerPermission) {
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(analyticsReport, "analyticsReport");
        Intrinsics.checkNotNullParameter(permissionUtils, "permissionUtils");
        Intrinsics.checkNotNullParameter(providerPermission, "providerPermission");
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
        this.permissionUtils = permissionUtils;
        this.providerPermission = providerPermission;
    }

    // Lets the permission callback reach the private result handler.
    public static final void access$onPermissionResult(ContactsStepPresenter presenter, boolean result) {
        presenter.onPermissionResult(result);
    }

    private final void onPermissionResult(boolean result) {
        if (result) {
            getNavigator().completeStep(OnboardingStep.CONTACTS_STEP);
        } else {
            getNavigator().declineStep(OnboardingStep.CONTACTS_STEP);
        }
        getNavigator().moveToNextStep();
    }

    @Override
    public void onDestroy() {
        ContactsPresenter.DefaultImpls.onDestroy(this);
    }

    @Override
    public void onSkipClicked() {
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.ContactAccessTapped, AnalyticsAction.Skip, null, 4, null);
        getNavigator().skipStep(OnboardingStep.CONTACTS_STEP);
        getNavigator().moveToNextStep();
    }

    @Override
    public void attachView(@NotNull OnboardingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = (ContactsView) view;
    }

    @Override
    public void onPause() {
        ContactsPresenter.DefaultImpls.onPause(this);
    }

    @Override
    public void onAllowClicked() {
        AnalyticsReporter.reportStepAction$default(getAnalyticsReport(), AnalyticsEvent.ContactAccessTapped, AnalyticsAction.Request, null, 4, null);
        if (!this.permissionUtils.hasContactsPermission()) {
            this.providerPermission.requestPermissions2(kotlin.collections.CollectionsKt.listOf("android.permission.READ_CONTACTS"), new PermissionResultCallback());
        } else {
            onPermissionResult(true);
        }
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator onboardingNavigator) {
        Intrinsics.checkNotNullParameter(onboardingNavigator, "<set-?>");
        this.navigator = onboardingNavigator;
    }

    @Override
    public void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReport) {
        Intrinsics.checkNotNullParameter(analyticsReport, "<set-?>");
        this.analyticsReport = analyticsReport;
    }

    @Override
    public void onResume() {
        if (this.permissionUtils.hasContactsPermission()) {
            AnalyticsReporter reporter = getAnalyticsReport();
            AnalyticsEvent analyticsEvent = AnalyticsEvent.ContactsPermissions;
            AnalyticsStatus analyticsStatus = AnalyticsStatus.AutoApproved;
            AnalyticsReporter.reportPermissionResult$default(reporter, analyticsEvent, analyticsStatus, null, 4, null);
            onPermissionResult(true);
        }
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return this.navigator;
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return this.analyticsReport;
    }
}
