/*
 * Builds every rpc service host for one session, split into a primary set and a secondary set that
 * RpcSessionManager registers on separate servers. createServices is the entry point. It creates
 * one shared file-transfer thread, one download handler and one upload handler, then passes the
 * same objects to both sets, so transfer signaling in the primary set and transfer data in the
 * secondary set act on shared transfer objects. Worker threads come from the HandlerThreadManager
 * passed in, and its owner tears them down; the factory never stops them.
 */
package com.taldevo.webphone.m.lifecycle;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.taldevo.diagnostics.apps.AppListProvider;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.applicationServices.transfer.TransferHandlerProvider;
import com.taldevo.webphone.applicationServices.transfer.TransferHandlers;
import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory;
import com.taldevo.webphone.services.AppsService;
import com.taldevo.webphone.services.ExtendedFeaturesService;
import com.taldevo.webphone.services.InfoService;
import com.taldevo.webphone.services.MediaStorageService;
import com.taldevo.webphone.services.MirroringImpl;
import com.taldevo.webphone.services.NotificationsServiceImpl;
import com.taldevo.webphone.services.OnboardingImpl;
import com.taldevo.webphone.services.PermissionsImpl;
import com.taldevo.webphone.services.PhonebookService;
import com.taldevo.webphone.services.PolicyImpl;
import com.taldevo.webphone.services.SmsServiceImpl;
import com.taldevo.webphone.services.TransferDataImpl;
import com.taldevo.webphone.services.TransferSignalingImpl;
import com.taldevo.webphone.m.hotspot.HotspotControllerFactory;
import com.taldevo.webphone.m.hotspot.MirroringInputFactory;
import com.taldevo.webphone.m.hotspotcontrol.HotspotController;
import com.taldevo.webphone.rpc.mirroring.resolver.MirroringResolver;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.wifi.RotationService;
import com.taldevo.webphone.transfer.delete.ServiceExecutor;
import com.taldevo.webphone.transfer.download.DownloadController;
import com.taldevo.webphone.transfer.download.DownloadFileStreamHandler;
import com.taldevo.webphone.transfer.download.DownloadManager;
import com.taldevo.webphone.services.transfer.metrics.TransferMetricsStore;
import com.taldevo.webphone.services.transfer.upload.ChunkWriter;
import com.taldevo.webphone.services.transfer.upload.FileTransferHandler;
import com.taldevo.webphone.services.transfer.upload.UploadFileStreamHandler;
import com.taldevo.webphone.services.feedback.FeedbackHandler;
import com.taldevo.webphone.services.feedback.FeedbackServiceImpl;
import com.taldevo.webphone.services.feedback.FeedbackStorage;
import com.taldevo.webphone.services.notifications.NotificationParserRegistry;
import com.taldevo.webphone.services.notifications.NotificationProcessors;
import com.taldevo.webphone.services.notifications.tasks.NotificationTaskFactory;
import com.taldevo.webphone.services.sms.publish.SmsMuteStore;
import com.taldevo.webphone.services.sms.publish.SmsPushSender;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.shareFeed.validation.ValidatorFactory;
import com.taldevo.webphone.status.SystemStatusFactory;
import com.taldevo.webphone.utils.HandlerThreadManager;

import app.companion.CompanionStoreManager;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import app.core.messages.MessageSource;
import app.media.watch.StorageFactory;
import app.content.utils.ContentUtils;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.factory.Components;
import app.mirroring.factory.MirroringComponentsFactory;
import app.navigation.overlay.Checker;
import app.navigation.overlay.CheckerFactory;
import app.permissions.PermissionManager;
import app.core.sdk.base.transfer.TransferQueue;
import app.core.time.DeviceClock;

import java.util.HashMap;

/**
 * Factory for all the services exposed in the rpc protocol.
 */
class ServiceFactory {
    /**
     * Mirroring configuration for the session; createServices hands it to the primary set.
     */
    private final MirroringProvider config;
    /**
     * Keys for the two groups of hosts, each of which goes to its own rpc server.
     */
    enum ServiceSet { Primary, Secondary }
    /**
     * Map type returned by createServices: one inner map per ServiceSet, each keyed by service
     * class.
     */
    static class ServiceMap extends HashMap<ServiceSet, HashMap<Class, ServiceHost>> {}
    private final Context context;
    private final HandlerThreadManager threadProvider;

    ServiceFactory(Context context, HandlerThreadManager threadProvider, MirroringProvider config) {
        this.context = context;
        this.threadProvider = threadProvider;
        this.config = config;
    }

    /**
     * Builds the primary hosts. Most share one General thread's looper, so their work runs one
     * task at a time on it; SMS, mirroring and transfer signaling get threads of their own.
     */
    private HashMap<Class, ServiceHost> createPrimaryServices(MirroringProvider config, DownloadManager downloadManager, FileTransferHandler uploadHandler, Looper transferLooper) {
        // Created up front and used only by ExtendedFeaturesService.
        final HotspotController hotspotController = HotspotControllerFactory.createController(context);

        HashMap<Class, ServiceHost> services = new HashMap<>();
        PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
        // A PermissionManager must already be registered in the locator; without one, no services
        // are built and an IllegalArgumentException is thrown.
        if (permissionManager == null) {
            throw new IllegalArgumentException("permission manager ");
        } else {
            // Refreshed before the services that take the manager are built.
            permissionManager.refreshAll();
            // The General thread is shared by the phonebook, notifications, apps, permissions,
            // info, media storage, extended features, onboarding, policy, rotation and feedback
            // services.
            HandlerThread handlerThread = this.threadProvider.createThread("General");
            services.put(PhonebookService.class, new PhonebookService(context, permissionManager, handlerThread.getLooper()));
            services.put(NotificationsServiceImpl.class, new NotificationsServiceImpl(context, NotificationProcessors.getInstance(context.getPackageName()), NotificationParserRegistry.getInstance(), NotificationTaskFactory.createPublishQueue(context), NotificationTaskFactory.createRemoveQueue(context), handlerThread.getLooper()));
            services.put(AppsService.class, new AppsService(context, AppListProvider.INSTANCE, handlerThread.getLooper()));
            services.put(PermissionsImpl.class, new PermissionsImpl(context, permissionManager, handlerThread.getLooper()));
            services.put(InfoService.class, new InfoService(context, new SystemStatusFactory().create(context), handlerThread.getLooper()));
            services.put(MediaStorageService.class, new MediaStorageService(context, handlerThread.getLooper(), StorageFactory.createMediaChangeListener(context)));
            // SMS runs on its own thread, named after its class.
            SmsServiceImpl smsService = new SmsServiceImpl(context, permissionManager, new MessageSource(context), new SmsMuteStore(), new SmsPushSender(context), this.threadProvider.createThread(SmsServiceImpl.class.getSimpleName()).getLooper());
            services.put(SmsServiceImpl.class, smsService);
            //get looper for mirroring
            Looper mirroringLooper = this.threadProvider.createThread(MirroringImpl.class.getSimpleName()).getLooper();
            // The checker is built on the mirroring looper. Its screen, overlay, storage, lock and
            // input checks go to mirroring, and its storage check also goes to the transfer
            // handler provider.
            Checker checker = CheckerFactory.INSTANCE.createChecker(context, mirroringLooper);
            // Video and interaction controllers are built from the session config on the same
            // mirroring looper and checker.
            Components mirroringComponents = MirroringComponentsFactory.INSTANCE.createComponents(mirroringLooper, checker, config);
            MirroringResolver mirroringResolver = new MirroringResolver(context);
            MirroringImpl mirroring = new MirroringImpl(context, mirroringLooper, MirroringInputFactory.createInput(context), checker.getScreenChecker(), checker.getOverlayChecker(), checker.getStorageChecker(), checker.getLockChecker(), checker.getInputChecker(), mirroringComponents.getMirroringVideoController(), mirroringComponents.getMirroringInteractionController(), mirroringResolver.resolve(), FeatureFlagsProvider.getFeatures(context));
            services.put(MirroringImpl.class, mirroring);
            // The mirroring host is fetched back from the map, so it must be put in before this
            // line; a missing entry would pass null.
            services.put(ExtendedFeaturesService.class, new ExtendedFeaturesService(
                context, hotspotController, (MirroringImpl) services.get(MirroringImpl.class),
                    handlerThread.getLooper()));
            // Signaling uses two loopers: the shared FileTransfer looper, which the secondary
            // TransferDataImpl also uses, and a thread of its own whose name carries an fg_
            // prefix. It receives the same upload and download handlers as the secondary set.
            TransferSignalingImpl transferSignalingService = new TransferSignalingImpl(context, transferLooper, this.threadProvider.createThread("fg_" + TransferSignalingImpl.class.getSimpleName()).getLooper(), uploadHandler, downloadManager, new TransferHandlerProvider(context, checker.getStorageChecker()), TransferHandlers.createStatusSink(context), app.services.ServiceFactory.provideTransferManager(context), TransferMetricsStore.INSTANCE, new TransferQueue(), new ServiceExecutor(context));
            services.put(TransferSignalingImpl.class, transferSignalingService);
            // Feature flags are read once and shared by the permission checker, the onboarding
            // flow and the feedback handler.
            FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(context);
            PermissionChecker permissionsChecker = new PermissionChecker(context, featureFlags);
            // The onboarding flow is obtained through getOrCreate rather than constructed here.
            services.put(OnboardingImpl.class, new OnboardingImpl(handlerThread.getLooper(), OnboardingFlow.factory.getOrCreate(context, featureFlags, permissionsChecker), permissionManager));
            services.put(PolicyImpl.class, new PolicyImpl(ServiceTimeouts.INSTANCE, handlerThread.getLooper()));
            services.put(RotationService.class, new RotationService(handlerThread.getLooper()));
            // The companion store is given the application context rather than the context passed
            // in.
            FeedbackHandler feedbackHandler = new FeedbackHandler(context, new FeedbackStorage(context), CompanionStoreManager.getInstance(context.getApplicationContext()), featureFlags, new DeviceClock());
            services.put(FeedbackServiceImpl.class, new FeedbackServiceImpl(handlerThread.getLooper(), feedbackHandler));
            return services;
        }
    }

    /**
     * The secondary set holds only the transfer data service, which runs on the shared
     * FileTransfer looper.
     */
    private HashMap<Class, ServiceHost> createSecondaryServices(DownloadController downloadController, ChunkWriter chunkWriter, Looper transferLooper) {
        HashMap<Class, ServiceHost> services = new HashMap<>();
        services.put(TransferDataImpl.class, new TransferDataImpl(transferLooper, downloadController, chunkWriter));
        return services;
    }

    ServiceMap createServices() {
        ServiceMap serviceMap = new ServiceMap();
        // A single FileTransfer thread serves both sets and is created before either set.
        Looper transferLooper = threadProvider.createThread("FileTransfer").getLooper();
        // The download handler goes to the primary set as its DownloadManager and to the secondary
        // set as its DownloadController. The upload handler likewise serves as FileTransferHandler
        // and as ChunkWriter.
        DownloadFileStreamHandler downloadFileStreamHandler = new DownloadFileStreamHandler(context, TransferUriProviderFactory.createUriProvider(context), new ContentUtils());
        UploadFileStreamHandler uploadFileStreamHandler = new UploadFileStreamHandler(context, ValidatorFactory.createStorageValidator(context));
        // Primary is built first; if it throws because no permission manager is registered, the
        // transfer thread already created is left for the thread manager's teardown.
        HashMap<Class, ServiceHost> primary = createPrimaryServices(config, downloadFileStreamHandler, uploadFileStreamHandler, transferLooper);
        serviceMap.put(ServiceSet.Primary, primary);
        HashMap<Class, ServiceHost> secondary = createSecondaryServices(downloadFileStreamHandler,
                uploadFileStreamHandler, transferLooper);
        serviceMap.put(ServiceSet.Secondary, secondary);
        return serviceMap;
    }
}
