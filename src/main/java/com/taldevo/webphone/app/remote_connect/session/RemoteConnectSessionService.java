/*
 * Runs the remote-connect WebRTC session as an Android service built on WebRTCSessionService.
 * onCreate publishes a LocalBinder in ServiceLocator, which is how in-process code reaches the
 * session manager and WebRTC session, and onDestroy withdraws it. Start intents carrying
 * ACTION_CONNECT reset shared state and start a session for the given room, while
 * ACTION_DISCONNECT ends it.
 */
package com.taldevo.webphone.app.remote_connect.session;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.permissions.features.DefaultPermissionFeatures;
import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.permissions.user.UserPermissions;
import com.taldevo.webphone.m.lifecycle.RpcSessionManager;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import com.taldevo.webphone.core.util.locator.ServiceLocator;
import app.log.Logger;

/**
 * Service for remote-connect session
 */
public class RemoteConnectSessionService extends WebRTCSessionService {

    private static final String TAG = RemoteConnectSessionService.class.getSimpleName();
    public static final String ACTION_CONNECT = "com.taldevo.webphone.remote_connect.action.CONNECT";
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String ACTION_DISCONNECT = "com.taldevo.webphone.remote_connect.action.DISCONNECT";

    /**
     * Created in onCreate and returned by onBind, so a bind after onDestroy receives null.
     */
    private LocalBinder binder;
    private UserPermissions userPermissions;

    /**
     * Builds a fresh FeatureFlags and PermissionChecker on each call. It passes them, with the
     * UserPermissions singleton and a new PermissionStateProvider, to the permission features the
     * session manager uses.
     */
    private PermissionFeatures createPermissions() {
        FeatureFlags features = FeatureFlagsProvider.getFeatures(getApplicationContext());
        PermissionChecker checker = new PermissionChecker(getApplicationContext(), features);

        return new DefaultPermissionFeatures(
                UserPermissions.INSTANCE,
                getApplicationContext(),
                features,
                checker,
                new PermissionStateProvider(getApplicationContext()));
    }

    /**
     * Each getter reads the enclosing service's current session manager or WebRTC session at call
     * time rather than holding a copy.
     */
    public class LocalBinder extends Binder {
        public RpcSessionManager getSessionController() {
            return RemoteConnectSessionService.this.getSessionManager();
        }

        public WebRtcCallManager getWebRtcSession() {
            return RemoteConnectSessionService.this.getRtcSession();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initLogging(this);
        Logger.debug(TAG, "onCreate");
        binder = new LocalBinder();
        userPermissions = UserPermissions.INSTANCE;
        // Registering here lets RemoteConnectSessionController find the binder through
        // ServiceLocator.
        ServiceLocator.getInstance().register(LocalBinder.class, binder);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // The binder is withdrawn before permissions are released and before the base class tears
        // down.
        binder = null;
        ServiceLocator.getInstance().unregister(LocalBinder.class);
        userPermissions.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand() action = " + intent.getAction());
        if ((intent.getAction() != null) && intent.getAction().equals(ACTION_CONNECT)) {
            String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            // The shared items and the stored remote-connect session are cleared before the new
            // session starts. roomId is null if the extra is absent, and the second argument to
            // startSession is always null here.
            FeedActionsProvider.ShareServices.getShareItemRepository().clear();
            RemoteConnectConfig.INSTANCE.clearSession();
            Logger.debug(TAG, "onStartCommand() room id = " + roomId);
            startSession(roomId, null);
        } else if ((intent.getAction() != null) && intent.getAction().equals(ACTION_DISCONNECT)) {
            disconnect();
        }
        // return to prevent service from being restarted after being killed by system
        return START_NOT_STICKY;
    }

    /**
     * Creates the RPC session manager used by this service
     */
    @Override
    protected RpcSessionManager createSessionManager() {
        // The manager does its work on the base class's rpcThread Looper and reports compatibility
        // errors to onRpcCompatibilityError.
        return new RpcSessionManager(
                this,
                createPermissions(),
                rpcThread.getLooper(),
                this::onRpcCompatibilityError);
    }
}
