/*
 * Runs one remote-peer session at a time on a single looper. start registers a handshake service,
 * a compatible handshake creates and starts all rpc services, and stop or shutdown tears them
 * down. Every public entry point posts its work to the handler, so fields change only on that
 * looper thread. A fresh stateToken object marks each session; asynchronous callbacks capture the
 * token and drop their result when it no longer matches, so late plugin, handshake or
 * service-start replies cannot act on a stopped session. The handshake response is sent after
 * every service reports started, or at once when the versions are incompatible.
 */
package com.taldevo.webphone.m.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Service;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.proto.rpc.AbsRpcServer;
import com.taldevo.proto.rpc.IRpcServiceQos;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.session.HandshakeRequest;
import com.taldevo.proto.rpc.services.session.HandshakeResponse;
import com.taldevo.proto.rpc.services.session.ProtocolVersion;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.permissions.PermissionManagerGlue;
import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.services.RpcSessionImpl;
import com.taldevo.webphone.sharefeed.message.MessageTextProvider;
import com.taldevo.webphone.utils.DeviceUtils;
import com.taldevo.webphone.utils.HandlerThreadManager;
import com.taldevo.webphone.utils.config.ElevationPluginManager;
import com.taldevo.webphone.utils.config.PluginCallback;
import com.taldevo.webphone.utils.config.PluginHandle;

import com.taldevo.webphone.core.util.locator.ServiceLocator;
import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.permissions.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager for individual mobile rpc sessions.
 * A session is looked at as a time-period where a remote peer (agent) is connected.
 * Each session has an explicit "start" and "stop" call from the outside that starts/stops the
 * actual operations of the services.
 */
public class RpcSessionManager {
    private final static String TAG = "RpcSessionManager";
    private final Context context;
    private final Handler handler;
    private VersionMismatchListener versionListener;
    /**
     * Built once as version 2.5 plus the app's flavor identifier, sent in every handshake response
     * and compared against the remote version.
     */
    private ProtocolVersion localVersion;
    private HandlerThreadManager threadProvider;
    private RpcSessionImpl handshakeServer;
    private AbsRpcServer primaryServer;
    private AbsRpcServer secondaryServer;
    /**
     * Identity of the current session, null while stopped. It is compared by reference, so each
     * new Object makes callbacks captured earlier stale.
     */
    private Object stateToken;
    /**
     * Elevation plugin held for the current session; stopSession releases and clears it.
     */
    private PluginHandle plugin;
    private PermissionFeatures permissionRegistry;
    /**
     * Every service of the current session keyed by its class, merging the primary and secondary
     * sets. It is replaced with an empty map on stop, so getService returns null between sessions.
     */
    private HashMap<Class, ServiceHost> services = new HashMap<>();

    public RpcSessionManager(Context context, PermissionFeatures permissionsRegistry, Looper looper, VersionMismatchListener listener) {
        this.context = context;
        this.handler = new Handler(looper);
        versionListener = listener;
        localVersion = ProtocolVersion.newBuilder()
                .setMajor(2)
                .setMinor(5)
                .setFlavor(context.getString(R.string.flavor_identifier))
                .build();
        threadProvider = new HandlerThreadManager();
        permissionRegistry = permissionsRegistry;
    }

    /**
     * Registers each host on the given server and hands hosts that implement QosAware the QoS
     * object that registration returned. Hosts are cast to protobuf Service, so each host must
     * also be one.
     */
    private static void registerServices(HashMap<Class, ServiceHost> services, AbsRpcServer server) {
        for (ServiceHost service : services.values()) {
            IRpcServiceQos qos = server.registerService((Service) service);
            if (service instanceof QosAware) {
                ((QosAware) service).setQos(qos);
            }
        }
    }

    /**
     * Starts every host and posts the callback once, after the last host reports started. An empty
     * map posts the callback immediately, because no start report would ever arrive to trigger it.
     */
    private void startServices(HashMap<Class, ServiceHost> services, Runnable callback) {
        if (services.size() == 0) {
            handler.post(callback);
            return;
        }
        // Shared countdown: with three hosts the reports see 2, 1, then 0, and only the report
        // that reaches 0 posts completion.
        AtomicInteger serviceNum = new AtomicInteger(services.size());
        ServiceHost.StartCallback serviceCallback = () -> onServiceStarted(serviceNum, callback);

        Logger.debug(TAG, "startRpcServices() starting rpc services..");
        for (ServiceHost host : services.values()) {
            host.start(serviceCallback);
        }
    }

    /**
     * Check if the remote version and local version is compatible together.
     *
     * @param serverVersion local protocol version
     * @param remoteVersion remote peer protocol version
     * @return true if compatible, false otherwise
     */
    private boolean isCompatible(ProtocolVersion serverVersion, ProtocolVersion remoteVersion) {
        // Only the major number and the flavor decide. Local 2.5 against remote 2.1 of the same
        // flavor is compatible, remote 3.0 gives LocalVersionOutdated and remote 1.9 gives
        // RemoteVersionOutdated. The listener learns the reason before false is returned.
        if (serverVersion.getMajor() > remoteVersion.getMajor()) {
            versionListener.onVersionMismatch(CompatibilityError.RemoteVersionOutdated, serverVersion, remoteVersion);
            return false;
        }
        if (serverVersion.getMajor() < remoteVersion.getMajor()) {
            versionListener.onVersionMismatch(CompatibilityError.LocalVersionOutdated, serverVersion, remoteVersion);
            return false;
        }
        if (!serverVersion.getFlavor().equals(remoteVersion.getFlavor())) {
            versionListener.onVersionMismatch(CompatibilityError.FlavorMismatch, serverVersion, remoteVersion);
            return false;
        }
        return true;
    }

    private void startPlugin(MirroringProvider config, RpcSessionImpl.HandshakeCallback callback) {
        // Captures the session token so the asynchronous allocation result can be checked against
        // it on the handler thread.
        final Object token = stateToken;

        ElevationPluginManager.getInstance(context).allocate(new PluginCallback() {
            @Override
            public void onSuccess(PluginHandle handle) {
                // Both results are posted back to the handler so state is touched only on its
                // thread; onPluginReady does the token check for success.
                handler.post(() -> onPluginReady(handle, token, config, callback));
            }

            @Override
            public void onFailure() {
                handler.post(() -> {
                    // A failure that arrives after the session stopped is ignored, so services are
                    // not started for a session that is gone.
                    if (token == stateToken) {
                        startWithoutPlugin(config, callback);
                    }
                });
            }
        });
    }

    /**
     * We failed to start the plugin for this device, so instead we start without it.
     */
    private void startWithoutPlugin(MirroringProvider config, RpcSessionImpl.HandshakeCallback callback) {
        Logger.debug(TAG, "failed to start plugin, starting without it.");
        initServices(config, callback);
    }

    /**
     * The plugin service is ready. It is released if the session was stopped in the meantime.
     */
    private void onPluginReady(PluginHandle handle, Object token, MirroringProvider config, RpcSessionImpl.HandshakeCallback callback) {
        Logger.debug(TAG, "got plugin: " + handle);
        // Stale handle: the session this allocation served is gone, so the handle is released
        // rather than stored.
        if (token != stateToken) {
            handle.release();
            return;
        }
        plugin = handle;
        initServices(config, callback);
    }

    private void initServices(MirroringProvider config, RpcSessionImpl.HandshakeCallback callback) {
        // Builds a fresh set of service hosts for this session; their worker threads come from
        // threadProvider, which stopSession tears down.
        HashMap<ServiceFactory.ServiceSet, HashMap<Class, ServiceHost>> serviceMap = (new ServiceFactory(context, threadProvider, config)).createServices();
        HashMap<Class, ServiceHost> primary = serviceMap.get(ServiceFactory.ServiceSet.Primary);
        HashMap<Class, ServiceHost> secondary = serviceMap.get(ServiceFactory.ServiceSet.Secondary);
        // Both sets are required; a missing one is thrown as a RuntimeException on the handler
        // thread.
        if (primary == null || secondary == null) {
            throw new RuntimeException("invalid state, didn't get primary and secondary services.");
        }
        // Primary services go on the primary server and secondary ones on the secondary server.
        registerServices(primary, primaryServer);
        registerServices(secondary, secondaryServer);
        // One merged map keyed by class; if both sets held the same class, the secondary entry
        // would replace the primary one.
        services = new HashMap<>();
        services.putAll(primary);
        services.putAll(secondary);
        // Token taken now so that completion is discarded if the session stops while its services
        // are still starting.
        Object token = stateToken;
        startServices(services, () -> onServicesStarted(token, callback));
    }

    /**
     * Features whose permissions are registered with the permission manager; BtPairing is added
     * only when the Bluetooth discovery flag is on.
     */
    private List<Feature> getFeatures() {
        List<Feature> features = new ArrayList<>();
        features.add(Feature.Diagnostics);
        features.add(Feature.Mirroring);
        features.add(Feature.Rotation);
        features.add(Feature.Phonebook);
        features.add(Feature.Sms);
        features.add(Feature.Notifications);
        features.add(Feature.NotificationsAction);
        features.add(Feature.MissedCalls);
        features.add(Feature.Storage);
        if (FeatureFlagsProvider.getFeatures(context).isBluetoothDiscovery()) {
            features.add(Feature.BtPairing);
        }

        features.add(Feature.General);

        return features;
    }

    /**
     * On process handshake - check if this mobile peer is compatible with the remote peer.
     */
    private void handleHandshake(MirroringProvider config, HandshakeRequest req, RpcSessionImpl.HandshakeCallback callback) {
        Logger.debug(TAG, "Handshake callback, remoteVersion='" + req.getVersion().toString().replaceAll("\n", ",") +
                "' localVersion=" + localVersion.toString().replaceAll("\n", ","));

        // Incompatible peer: reply with just the local version and start no services.
        if (!isCompatible(localVersion, req.getVersion())) {
            ErrorReporter.getInstance().captureMessage("Unable to connect due to incompatible version");
            Logger.warn(TAG, "validateCompatibility, versions are incompatible.");
            HandshakeResponse response = HandshakeResponse.newBuilder()
                    .setVersion(localVersion)
                    .build();
            callback.onResponse(response);
        } else {
            // Published before any service starts, so the negotiated versions and peer details are
            // in the locator while services run.
            ServiceLocator.getInstance().register(VersionPair.class, new VersionPair(localVersion, req.getVersion()));
            ServiceLocator.getInstance().register(HandshakeInfo.class, new HandshakeInfo(req));
            // With elevation support the plugin is allocated first, and services start after it
            // succeeds or fails; otherwise services start directly.
            if (DeviceUtils.isElevationSupported()) {
                startPlugin(config, callback);
            } else {
                initServices(config, callback);
            }
        }
    }

    private void onServicesStarted(Object token, RpcSessionImpl.HandshakeCallback callback) {
        // Drops completion for a session that stopped while its services were starting; that
        // handshake then gets no response.
        if (token != stateToken) {
            Logger.warn(TAG, "start rpc services returned, but we are stopped..");
            return;
        }
        Logger.debug(TAG, "calling handshake callback");
        HandshakeResponse response = HandshakeResponse.newBuilder()
                .setVersion(localVersion)
                .setOsName("Android")
                .build();
        callback.onResponse(response);

        // The first-connection event is tracked only while the stored flag is unset, and the flag
        // is set right after, so later connections skip it.
        if (!AppPreferences.isFirstConnReported(context)) {
            app.services.ServiceFactory.provideMixpanel(context).trackEvent("first connection");
            AppPreferences.markFirstConnReported(context);
        }
    }

    /**
     * VersionPair is unregistered only here, not in stopSession. stop() posts stopSession to the
     * same handler ahead of the callback, so teardown runs before the callback.
     */
    private void finishSession(Runnable callback) {
        Logger.debug(TAG, "fini");
        ServiceLocator.getInstance().unregister(VersionPair.class);
        stop();
        PermissionManagerGlue.shutdown();
        handler.post(callback);
    }

    private void registerPermissions() {
        Logger.debug(TAG, "init");
        // The permission glue is initialised with a callback that fills the manager with one
        // permission group per feature, keyed by the feature's enum name.
        PermissionManagerGlue.init((manager, looper) -> registerFeature(manager, looper), context);
    }

    private void registerFeature(PermissionManager manager, Looper looper) {
        for (Feature f : getFeatures()) {
            manager.addPermissions(f.name(), permissionRegistry.createPermissions(f, looper));
        }
    }

    private void onHandshakeRequest(Object token, MirroringProvider config, HandshakeRequest req, RpcSessionImpl.HandshakeCallback callback) {
        // Handshakes that arrive for a superseded session are ignored without any reply.
        if (token != stateToken) {
            Logger.warn(TAG, "handshake callback arrived after we are already stopped.");
            return;
        }
        handleHandshake(config, req, callback);
    }

    /**
     * Start this session.
     *
     * @param primaryServer   primary rpc server that needs start.
     * @param secondaryServer secondary rpc server that needs to start.
     * @param config          mobile mirroring configuration provider
     * @param callback        callback when the session start has finished.
     */
    private void startSession(AbsRpcServer primaryServer, AbsRpcServer secondaryServer, MirroringProvider config, Runnable callback) {
        Logger.debug(TAG, "start");
        MessageTextProvider.getInstance(context).getSharedMessage().reset();

        this.primaryServer = primaryServer;
        this.secondaryServer = secondaryServer;
        // Threads left from a previous session are torn down before this session creates its own.
        threadProvider.tearDownThreads();
        // A new token invalidates every callback that earlier sessions captured.
        Object token = stateToken = new Object();

        handshakeServer = new RpcSessionImpl(
                (request, handshakeCallback) -> onHandshakeRequest(token, config, request, handshakeCallback),
                handler.getLooper()
        );
        // Only the handshake service is registered now; the other services are registered after a
        // compatible handshake.
        this.primaryServer.registerService(handshakeServer);
        // The callback runs synchronously on the handler thread once the handshake service is in
        // place, before any peer has connected.
        callback.run();
    }

    private void onServiceStarted(AtomicInteger serviceNum, Runnable callback) {
        int remaining = serviceNum.decrementAndGet();
        if (remaining == 0) {
            Logger.debug(TAG, "startRpcServices() done starting rpc services.");
            handler.post(callback);
        }
    }

    private void stopSession() {
        Logger.debug(TAG, "stop");
        // Clearing the token first turns every pending plugin, handshake and service-start
        // callback into a no-op.
        stateToken = null;
        if (plugin != null) {
            plugin.release();
            plugin = null;
        }
        // Each host of the current session is stopped, then the map is replaced so getService no
        // longer returns them.
        for (ServiceHost serviceHost : services.values()) {
            serviceHost.stop();
        }

        services = new HashMap<>();
        threadProvider.tearDownThreads();

        // Permission state is refreshed only when a manager is registered in the locator.
        final PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
        if (permissionManager != null) {
            permissionManager.refreshAll();
        }

        ServiceLocator.getInstance().unregister(HandshakeInfo.class);
    }


    /**
     * Start a session for this rpc manager.
     *
     * @param primaryServer   the primary rpc server that needs to start as part of this session.
     * @param secondaryServer secondary rpc server that needs to start as part of this session.
     * @param config          mobile mirroring configuration provider
     * @param callback        callback once the session has been started
     */
    public void start(AbsRpcServer primaryServer, AbsRpcServer secondaryServer, MirroringProvider config, Runnable callback) {
        // Public entry points only post; the work runs later on the handler thread, in the order
        // it was posted.
        handler.post(() -> startSession(primaryServer, secondaryServer, config, callback));
    }

    public void stop() {
        handler.post(this::stopSession);
    }

    public void shutdown(Runnable callback) {
        handler.post(() -> finishSession(callback));
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cls) {
        // Reads the current map directly and returns null for a class with no service in this
        // session; the unchecked cast relies on each key being its value's class.
        T fromMap = (T) services.get(cls);
        return fromMap;
    }

    public void init() {
        handler.post(() -> registerPermissions());
    }

    /**
     * Reasons why the local and remote versions are incompatible.
     */
    public enum CompatibilityError {
        /**
         * There was a version mismatch, mobile version is less compatible than remote (agent) version.
         */
        LocalVersionOutdated,
        /**
         * There was a version mismatch, remote version is less compatible than mobile version.
         */
        RemoteVersionOutdated,
        /**
         * There was a version mismatch, flavors are different.
         */
        FlavorMismatch
    }

    /**
     * Listener interface for reporting back invalid versions.
     */
    public interface VersionMismatchListener {
        void onVersionMismatch(CompatibilityError error, ProtocolVersion localVersion, ProtocolVersion remoteVersion);
    }
}
