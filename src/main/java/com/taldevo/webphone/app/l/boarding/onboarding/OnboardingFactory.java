/*
 * Builds the objects that drive onboarding: one OnboardingNavigator, plus a presenter or step
 * object for each screen, each wired with a navigator and an analytics reporter from
 * ServiceFactory. The permission-related builders also create a fresh PermissionChecker from
 * feature flags and share the PermissionTaskProvider given to the constructor, which is the only
 * state the factory holds. Every step builder needs a navigator, so a caller gets one from
 * createOnboardingNavigator first. That navigator is itself given this factory. Notification steps
 * receive their navigation target as a bound function object, so one step class can open either
 * settings or a dialog.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.notification.analytics.ResultListener;
import app.permissions.PermissionManager;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import app.common.notifications.NotificationIntents;
import app.services.ServiceFactory;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.ui.boarding.onboarding.camera.CameraPermissionPresenter;
import com.taldevo.webphone.app.flow.boarding.onboarding.presenter.OnboardingContract;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.app.flow.troubleshooting.TroubleshootingProvider;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.WebLinkTokenHandler;
import com.taldevo.webphone.webrtc.WebRtcClientManager;

/**
 * Onboarding abstract factory
 */
public final class OnboardingFactory {

    /**
     * The same instance goes to every builder that takes a task provider: permission manager,
     * contacts, storage, app filter, SMS and camera. Steps built from one factory therefore launch
     * permission tasks through one provider.
     */
    @NonNull
    private final PermissionTaskProvider activityTaskProvider;

    /**
     * Only stores the provider; every builder call below creates new step objects.
     */
    public OnboardingFactory(@NonNull PermissionTaskProvider provider) {
        activityTaskProvider = provider;
    }

    /**
     * This is the only builder that reads FeatureFlags from the context as passed rather than its
     * application context. It takes PermissionManager from the ServiceLocator singleton instead of
     * building one. The final flag is read from NotificationIntents once here, so the step keeps
     * the value from creation time.
     */
    @NonNull
    public OnboardingStepListener createPermissionManagerStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context);
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        PermissionTaskProvider taskProvider = this.activityTaskProvider;

        return new com.taldevo.webphone.app.flow.boarding.onboarding.steps.manager.PermissionManagerStep(
                navigator,
                eventTracker,
                taskProvider,
                permissionManager,
                permissionChecker,
                NotificationIntents.isNotificationAccessRequired(context)
        );
    }

    /**
     * Builds a NotificationStep tagged NOTIFICATIONS_STEP with a logger from ServiceFactory.
     * Invoking its callback calls navigator.navigateToNotificationSettings().
     * createNotificationDialogStep builds the same class and differs only in the tag and the
     * callback.
     */
    @NonNull
    public OnboardingStepListener createNotificationStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        ResultListener logger = ServiceFactory.provideLogger(context);
        OnboardingStep onboardingStep = OnboardingStep.NOTIFICATIONS_STEP;
        return new com.taldevo.webphone.app.flow.boarding.onboarding.navigation.NotificationStep(
                navigator,
                eventTracker,
                logger,
                onboardingStep,
                permissionChecker,
                new NavigateToSettingsFunction(navigator)
        );
    }

    /**
     * Same wiring as createNotificationStep, but tagged NOTIFICATIONS_DIALOG_STEP, and the
     * callback opens the notification dialog.
     */
    @NonNull
    public OnboardingStepListener createNotificationDialogStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        ResultListener logger = ServiceFactory.provideLogger(context);
        OnboardingStep onboardingStep = OnboardingStep.NOTIFICATIONS_DIALOG_STEP;
        return new com.taldevo.webphone.app.flow.boarding.onboarding.navigation.NotificationStep(
                navigator,
                eventTracker,
                logger,
                onboardingStep,
                permissionChecker,
                new NavigateToDialogFunction(navigator)
        );
    }

    /**
     * Contacts, storage, SMS and app-filter builders share one shape: navigator, reporter, a new
     * PermissionChecker built from application-context flags, and the shared task provider.
     */
    @NonNull
    public OnboardingStepListener createContactsStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        PermissionTaskProvider taskProvider = this.activityTaskProvider;

        return new com.taldevo.webphone.app.l.boarding.onboarding.contacts.ContactsStepPresenter(navigator,
                eventTracker,
                permissionChecker,
                taskProvider);
    }

    /**
     * Wiring is identical to createContactsStep, and only the presenter class differs, so a change
     * to the shared collaborators belongs in both.
     */
    @NonNull
    public OnboardingStepListener createStoragePermissionStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        PermissionTaskProvider taskProvider = this.activityTaskProvider;

        return new com.taldevo.webphone.app.l.boarding.onboarding.permission.StoragePermissionPresenter(navigator,
                eventTracker,
                permissionChecker,
                taskProvider);
    }

    /**
     * No permission checker or task provider is used. The controller gets only a callback that
     * routes to notification settings. createNotificationDialogAction builds the same controller
     * class with the dialog callback instead.
     */
    @NonNull
    public OnboardingStepListener createNotificationSettingsStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification.
                AutoStartNotificationOnboardingController(
                navigator,
                eventTracker,
                new NavigateToSettingsAction(navigator)
        );
    }

    /**
     * Same controller as createNotificationSettingsStep; invoking its callback calls
     * navigator.navigateToNotificationDialog().
     */
    @NonNull
    public OnboardingStepListener createNotificationDialogAction(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification.
                AutoStartNotificationOnboardingController(
                navigator,
                eventTracker,
                new NavigateToDialogAction(navigator)
        );
    }

    /**
     * Setup-complete, welcome, device and device-pairing steps need only the navigator and the
     * reporter.
     */
    @NonNull
    public OnboardingStepListener createSetupCompleteStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.flow.boarding.onboarding.setup.complete.SetupStep(
                navigator,
                eventTracker
        );
    }

    /**
     * The flow comes from OnboardingFlow.factory.getOrCreate, so whether a flow is reused across
     * calls is decided there. The Handler is built on the context's main looper, so anything
     * posted through it runs on the main thread. Passing this gives the navigator this factory and
     * its shared task provider.
     */
    @NonNull
    public OnboardingNavigator createOnboardingNavigator(@NonNull Context context,
                                                         @NonNull PairTask pairTask,
                                                         @NonNull PairWithCodeTask pairWithCodeTask) {
        // Feature flags are read from the application context. PermissionChecker, the flow lookup,
        // PermissionStatusProvider and the navigator's other collaborators receive the context as
        // passed.
        Context omniBoardingContext = context.getApplicationContext();
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(omniBoardingContext);
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        // The flow is built or fetched from the same flags and checker that the navigator's steps
        // will consult.
        OnboardingFlow flow = OnboardingFlow.factory.getOrCreate(context, featureProvider, permissionChecker);
        PermissionStatusProvider permissionStatusProvider = new PermissionStatusProvider(context);
        return new OnboardingNavigatorImpl(
                context,
                new Handler(context.getMainLooper()),
                flow,
                this,
                new TimeProvider(),
                new SessionConnectorImpl(context),
                new TroubleshootingProvider(context),
                pairTask,
                pairWithCodeTask,
                permissionStatusProvider
        );
    }

    /**
     * A function object is passed instead of an AppFilter2. The filter is fetched through
     * AppFilterProvider only when the step invokes it.
     */
    @NonNull
    public OnboardingStepListener createAppFilterStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);

        PermissionTaskProvider taskProvider = this.activityTaskProvider;

        // Captures the context as passed, not its application context.
        AppFilterRepositoryProvider appFilterRepository = new AppFilterRepositoryProvider(context);

        return new com.taldevo.webphone.app.flow.boarding.onboarding.view.AppFilterStep(
                navigator,
                eventTracker,
                permissionChecker,
                taskProvider,
                appFilterRepository
        );
    }

    @NonNull
    public OnboardingStepListener createWelcomeStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.flow.boarding.onboarding.steps.welcome.WelcomeStep(
                navigator,
                eventTracker
        );
    }

    /**
     * PermissionManager comes from the ServiceLocator as in createPermissionManagerStep, but this
     * step gets no checker or task provider.
     */
    @NonNull
    public OnboardingStepListener createPermissionsStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.flow.boarding.onboarding.setup.permissions.PermissionsStep(
                navigator,
                eventTracker,
                permissionManager
        );
    }

    @NonNull
    public OnboardingStepListener createDeviceStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.flow.boarding.onboarding.setup.device.DeviceStep(
                navigator,
                eventTracker
        );
    }

    /**
     * Returns an SmsOnboardingController wired like the contacts step.
     */
    @NonNull
    public OnboardingStepListener createOnboardingAction(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);

        PermissionTaskProvider taskProvider = this.activityTaskProvider;

        return new com.taldevo.webphone.app.l.boarding.onboarding.sms.SmsOnboardingController(navigator,
                eventTracker,
                permissionChecker,
                taskProvider);
    }

    /**
     * Returns a SpecialSmsOnboardingController built from the navigator and the reporter only.
     */
    @NonNull
    public OnboardingStepListener createDevicePairingStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.boarding.onboarding.specialsms.SpecialSmsOnboardingController(
                navigator,
                eventTracker
        );
    }

    /**
     * Returns the screen-level OnboardingContract.ContractPresenter from the presenter package
     * rather than an OnboardingStepListener.
     */
    @NonNull
    public OnboardingContract.ContractPresenter createActivityOnboarding(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator) {
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        return new com.taldevo.webphone.app.flow.boarding.onboarding.presenter.OnboardingPresenter(navigator, eventTracker);
    }

    /**
     * Besides the usual permission wiring, the camera presenter receives both pairing tasks
     * directly and not only through the navigator.
     */
    @NonNull
    public CameraPermissionPresenter createPairingStep(
            @NonNull final Context context,
            @NonNull final OnboardingNavigator navigator,
            @NonNull final PairTask pairTask,
            @NonNull final PairWithCodeTask pairWithCodeTask) {
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context.getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(context, featureProvider);
        AnalyticsReporter eventTracker = ServiceFactory.provideEventTracker(context);
        PermissionTaskProvider taskProvider = this.activityTaskProvider;
        return new com.taldevo.webphone.app.ui.boarding.onboarding.camera.CameraPermissionPresenterImpl(
                navigator,
                eventTracker,
                permissionChecker,
                taskProvider,
                pairTask,
                pairWithCodeTask
        );
    }

    /**
     * Builds its own navigator through createOnboardingNavigator, so it never shares a navigator
     * with steps created from an earlier call. PairingManager is a single shared instance.
     */
    @NonNull
    public com.taldevo.webphone.app.l.boarding.onboarding.OnboardingContract.Presenter createPairingStatusProvider(@NonNull Context context,
            @NonNull PairTask pairTask,
            @NonNull PairWithCodeTask pairWithCodeTask) {
        // The network monitor and the WebRTC manager get the application context, while the
        // navigator and the session connector get the context as passed.
        Context omniBoardingContext = context.getApplicationContext();
        OnboardingNavigator navigator = createOnboardingNavigator(context, pairTask, pairWithCodeTask);
        // The return type is the Presenter of OnboardingContract in this package, not the
        // presenter-package OnboardingContract imported above.
        return new PairingStatusPresenter(
                navigator,
                new NetworkMonitor(omniBoardingContext),
                new WebLinkTokenHandler(new SessionConnectorImpl(context)),
                new WebRtcClientManager(omniBoardingContext),
                PairingManager.getInstance()
        );
    }
}
