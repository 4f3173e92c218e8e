package com.taldevo.webphone.app.flow.boarding.onboarding.view;

import com.taldevo.common.services.appfilter.AppFilter2;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.setup.PermissionChecker;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

/**
 * The page where the user picks which apps' notifications reach the PC. The filter is fetched
 * through the given function each time it is used.
 */
public final class AppFilterStep extends BaseOnboardingStep {
    private final PermissionChecker permissionChecker;
    private final PermissionTaskProvider taskProvider;
    private final Function0<AppFilter2> appFilter;

    public AppFilterStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport,
            @NotNull PermissionChecker permissionChecker,
            @NotNull PermissionTaskProvider taskProvider,
            @NotNull Function0<AppFilter2> appFilter) {
        super(navigator, analyticsReport);
        this.permissionChecker = permissionChecker;
        this.taskProvider = taskProvider;
        this.appFilter = appFilter;
    }

    /**
     * The filter works on the notifications the listener receives, so without notification access
     * there is nothing to pick; the page is passed over.
     */
    @Override
    public void onStart() {
        if (!permissionChecker.isNotificationListenerEnabled()) {
            navigator.moveToNextStep();
        }
    }

    @NotNull
    public List<String> getMutedPackages() {
        return appFilter.invoke().getMutedPackages();
    }

    public void setAppEnabled(@NotNull String packageName, boolean enabled) {
        appFilter.invoke().setAppEnabled(packageName, enabled);
    }

    public void onDoneClicked() {
        navigator.moveToNextStep();
    }
}
