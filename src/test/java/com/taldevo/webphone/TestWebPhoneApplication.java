package com.taldevo.webphone;

import app.cache.MemoryCacheChain;
import app.companion.CompanionStoreManager;
import com.taldevo.common.services.appfilter.AppFilterProvider;
import com.taldevo.common.services.notifications.NotificationStateRepository;
import com.taldevo.diagnostics.device.DeviceDiagnostics;
import app.log.AndroidLogger;
import app.log.Logger;
import app.notification.ProgressNotifierRegistry;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.taldevo.webphone.alert.DefaultAlertNotifier;
import com.taldevo.webphone.analytics.AnalyticsTracker;
import com.taldevo.webphone.analytics2.AnalyticsHolder;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.ResourceFeatureSettings;
import com.taldevo.webphone.auth.AuthConfiguration;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.helpers.NotificationChannels;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.pairing.PairingManager;
import com.taldevo.webphone.reporting.ErrorReporting;
import com.taldevo.webphone.services.NotificationsServiceImpl;
import com.taldevo.webphone.services.transfer.metrics.TransferMetricsStore;
import com.taldevo.webphone.session.SessionStateManager;
import com.taldevo.webphone.setup.api.BackgroundTaskRunner;
import com.taldevo.webphone.setup.http.SmsAuthManager;
import com.taldevo.webphone.shareFeed.data.persistance.RoomFactory;
import com.taldevo.webphone.sharefeed.message.MessageTextProvider;
import com.taldevo.webphone.ui.onboarding.auxsession.lifecycle.AuxLifeCycle;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.utils.config.ElevationPluginManager;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import me.pushy.sdk.util.PushySingleton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: Robolectric runs this in place of the manifest's WebPhoneApplication (it looks for
 * "Test" + the application's name first). The real onCreate runs; logging is set up at Debug just
 * before it, as every test expects, since the first Logger.init wins and the app would pick Info.
 * Each test has an Application of its own, as each start of the app has a process of its own, but
 * one JVM and class loader serve all tests: the process-wide state an earlier test left (singletons
 * built on its Application, the ServiceLocator's services and listeners with Handlers on its ended
 * loopers, once-per-process flags) is first set back to what a fresh process has.
 */
public class TestWebPhoneApplication extends WebPhoneApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        try {
            reset(ServiceLocator.getInstance(), ServiceLocator.class, "services", "listeners");
            reset(null, NotificationChannels.class, "instance");
            reset(null, ProgressNotifierRegistry.class, "instance");
            reset(null, CompanionStoreManager.class, "instance");
            reset(null, AppFilterProvider.class, "instance");
            reset(null, PairingManager.class, "instance");
            reset(null, SessionStateManager.class, "INSTANCE");
            reset(null, OnboardingFlow.class, "instance");
            reset(null, RoomFactory.class, "instance");
            reset(null, FeedActionsProvider.ShareServices.class, "shareItemRepository");
            reset(null, MessageTextProvider.class, "INSTANCE");
            reset(null, FeatureFlags.class, "instance");
            reset(null, ResourceFeatureSettings.class, "instance");
            reset(null, DefaultAlertNotifier.class, "instance");
            reset(null, BackgroundTaskRunner.class, "instance");
            reset(null, ElevationPluginManager.class, "instance");
            reset(null, AnalyticsHolder.class, "instance");
            reset(null, NotificationStateRepository.class, "instance");
            reset(null, DeviceDiagnostics.class, "INSTANCE");
            // The notification cache chain and the flag that adds its remote layer once per process.
            reset(null, MemoryCacheChain.class, "instance");
            reset(null, NotificationsServiceImpl.class, "interProcessCacheInitialized");
            reset(null, AppUtils.class, "initialized");
            reset(null, ErrorReporting.class, "enabled");
            reset(null, TransferMetricsStore.class, "metricsMap", "metricsFromPcMap");
            reset(null, SmsAuthManager.class, "context", "receiver", "timeout");
            reset(null, RemoteConnectConfig.class, "disabledSteps", "introCompleted", "sessionId", "currentContact",
                    "remoteName", "shareItems");
            // The push SDK's preferences (its device credentials and endpoints) are read through the first test's.
            reset(null, PushySingleton.class, "mSettings");
            // The aux session's state, which an earlier test's session left connected.
            reset(AuxLifeCycle.INSTANCE, AuxLifeCycle.class, "listener");
            AuxLifeCycle.INSTANCE.onSessionStateChanged(WebRtcCallManager.SessionState.DISCONNECTED);
            // The events' context: "onboarding" until a home finds setup done.
            AnalyticsTracker.track((String) field(AnalyticsTracker.class, "ONBOARDING_CONTEXT").get(null));
            for (Class<?> owner : new Class<?>[] {AuthStateManager2.class, AuthConfiguration.class}) {
                ((AtomicReference<WeakReference<?>>) field(owner, "INSTANCE_REF").get(null)).set(new WeakReference<>(null));
            }
            // FileProvider keeps the roots of the data folder it saw first; each test has its own.
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            // NotificationManagerCompat keeps the listener packages of the setting it read last and
            // reads only a setting that is there: without one, a test had an earlier test's access.
            reset(null, NotificationManagerCompat.class, "sEnabledNotificationListeners");
            field(NotificationManagerCompat.class, "sEnabledNotificationListenerPackages").set(null, new HashSet<String>());
            // JobIntentService enqueues through the job scheduler of the first Application that enqueued to the service.
            reset(null, JobIntentService.class, "sClassWorkEnqueuer");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    /**
     * Sets the named fields of holder (null for static fields) as a fresh process has them: final
     * collections and maps emptied, flags false, the rest null.
     */
    private static void reset(Object holder, Class<?> owner, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field field = field(owner, name);
            Object value = field.get(holder);
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(holder, field.getType() == boolean.class ? Boolean.FALSE : null);
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
