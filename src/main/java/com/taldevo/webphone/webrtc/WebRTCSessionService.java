/*
 * Foreground service that runs a WebRTC session and the RPC session manager working over it. An
 * ACTION_CONNECT intent starts a session for the given room; when the session reports it is ready,
 * the RPC manager is restarted with the session's server and client, and the session callback then
 * gets Ok. Each state change moves the foreground notification, the foreground controller and a
 * partial wake lock together, and DISCONNECTED also stops the RPC manager. A SessionBinder,
 * returned from onBind and registered in ServiceLocator, exposes both managers; onCreate builds
 * everything in order and onDestroy tears it down.
 */
package com.taldevo.webphone.webrtc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.permissions.BatteryOptimizationHelper;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import app.log.Logger;
import sdk.core.service.foreground.ForegroundController;
import app.services.ServiceFactory;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.proto.rpc.AbsRpcServer;
import com.taldevo.proto.rpc.services.session.ProtocolVersion;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.helpers.IntentFactory;
import com.taldevo.webphone.permissions.RuntimeBatteryOptimizationsActivity;
import com.taldevo.webphone.permissions.features.DefaultPermissionFeatures;
import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.m.lifecycle.RpcSessionManager;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.webrtc.protocol.SessionOptions;
import com.taldevo.webphone.webrtc.signaling.MediaConfigs;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.EglBase;

/**
 * Subclasses can replace createSessionManager and the protected getters, and SessionBinder goes
 * through those getters, so bound clients see the overrides.
 */
public class WebRTCSessionService extends ForegroundNotificationService {
    /**
     * Also the action carried by the PendingIntent from getDeleteIntent.
     */
    public static final String ACTION_DISCONNECT = "com.taldevo.bluephone.action.DISCONNECT";
    public static final String ACTION_CONNECT = "com.taldevo.bluephone.action.CONNECT";
    /**
     * Read only together with ACTION_CONNECT.
     */
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_INSTANCE_ID = "instanceId";
    private static final String TAG = WebRTCSessionService.class.getSimpleName();

    /**
     * The RPC session manager runs on this thread's looper. The thread is quit only after
     * shutdown completes.
     */
    protected HandlerThread rpcThread;
    /**
     * Started only while the state is CONNECTED; stopped in every other state and in onDestroy.
     */
    private ForegroundController foregroundController;
    private RpcSessionManager sessionManager;
    private WebRtcCallManager rtcSession;
    /**
     * Non-null only while a lock is held, which is while the session is CONNECTED.
     */
    private PowerManager.WakeLock wakeLock;
    private SessionBinder binder;
    /**
     * Built lazily by getStateLabels.
     */
    private Map<WebRtcCallManager.SessionState, String> stateLabels = null;
    /**
     * Created in onCreate and passed to every startSession call.
     */
    private ConnectionController sessionListener;
    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    private final WebRtcCallManager.SessionStateListener rtcStateListener = this::onRtcStateChanged;

    private void openSetupOrBatteryScreen() {
        Intent intentToOpen;
        // When an exemption can be requested the setup flow opens; otherwise the runtime battery
        // optimisation screen opens.
        if (BatteryOptimizationHelper.canRequestExemption(this)) {
            intentToOpen = new Intent(this, SetupActivity.class);
        } else {
            intentToOpen = new Intent(this, RuntimeBatteryOptimizationsActivity.class);
        }

        // Starting an activity from a service context requires NEW_TASK.
        intentToOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentToOpen);
    }

    private void onRtcStateChanged(WebRtcCallManager.SessionState newState) {
        Logger.debug(TAG, "handleRtcSessionStateChange: state=" + newState);

        // Example: CONNECTING stops the controller and releases the lock; CONNECTED starts the
        // controller with false and takes a fresh lock.
        if (newState != WebRtcCallManager.SessionState.CONNECTED) {
            foregroundController.stop();
            releaseWakeLock();
        } else {
            foregroundController.start(false);
            acquireWakeLock();
        }

        // DISCONNECTED removes the notification and stops RPC; any other state asks
        // enableOrUpdateForeground2 to show or update it, and a false result sends the user to
        // setup or battery settings and stops the service.
        switch (newState) {
            case DISCONNECTED:
                disableForeground();
                sessionManager.stop();
                break;
            default:
                if (!enableOrUpdateForeground2(this, newState)) {
                    Logger.error(TAG, "handleRtcSessionStateChange: critical error, failed to start the service foreground, starting setup activity.");
                    openSetupOrBatteryScreen();
                    stopSelf();
                }
                break;
        }
    }

    private void onSessionReady(
            AbsRpcServer rpcServer,
            AbsRpcServer rpcClient,
            WebRtcCallManager.SessionCallback callback) {
        // Stops any earlier RPC session before one starts on the new server and client.
        sessionManager.stop();

        // The session callback is told Ok only through the completion action handed to start.
        sessionManager.start(rpcServer, rpcClient, rtcSession,
                () -> callback.onResult(WebRtcCallManager.SessionResult.Ok));
    }

    private void onStopFailed(WebRtcCallManager.SessionResult err) {
        // A stop error only removes the notification; the error value itself is not used.
        disableForeground();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            Logger.debug(TAG, "releaseWakelock - wake lock released.");
        }
    }

    private void acquireWakeLock() {
        // Releasing first keeps at most one lock held when CONNECTED is reported more than once.
        releaseWakeLock();
        PowerManager powerMgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // When getSystemService returns null, no lock is taken and wakeLock stays null.
        if (powerMgr != null) {
            wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            Logger.debug(TAG, "acquireWakeLock - partial wakelock acquired");
        }
    }

    private void disableForeground() {
        Logger.debug(TAG, "disableForeground");
        stopForegroundNotification();
    }

    private PermissionFeatures createPermissions() {
        // The same feature flags feed both the permission checker and the permission features, all
        // built on the application context.
        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(getApplicationContext());
        PermissionChecker permissionChecker = new PermissionChecker(getApplicationContext(), featureFlags);
        return new DefaultPermissionFeatures(
                getApplicationContext(),
                featureFlags,
                permissionChecker,
                new PermissionStateProvider(getApplicationContext()));
    }

    /**
     * Getter for the webrtc session object.
     */
    protected WebRtcCallManager getRtcSession() {
        return rtcSession;
    }

    /**
     * Hook the session manager calls on a protocol mismatch; here it only logs.
     */
    protected void onRpcCompatibilityError(RpcSessionManager.CompatibilityError error, ProtocolVersion myVersion, ProtocolVersion clientVersion) {
        Logger.debug(TAG, "handleRpcSessionCompatibilityError: error=" + error);
    }

    @Override
    public PendingIntent getContentIntent() {
        // REORDER_TO_FRONT brings an existing home activity to the front instead of stacking a new
        // one.
        Intent activityIntent = IntentFactory
                .createHomeIntent(getApplicationContext())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; recent Android releases require an explicit mutability flag.
        return PendingIntent.getActivity(getApplicationContext(), 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null once onDestroy has cleared it.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initLogging(this);
        Logger.debug(TAG, "onCreate");
        binder = new SessionBinder();
        foregroundController = new ForegroundController(this);

        // Looper for the RPC session manager
        this.rpcThread = new HandlerThread("MainRpcSessionManager");
        // Must start before createSessionManager runs, since HandlerThread.getLooper returns null
        // for a thread that is not running.
        rpcThread.start();

        this.sessionManager = createSessionManager();
        // The call manager runs on the main looper, while RPC work uses rpcThread.
        this.rtcSession = new WebRtcCallManager(getApplicationContext(), ServiceFactory.provideWebRtcSession(getApplicationContext()), ServiceFactory.provideContactsStore(getApplicationContext()), getMainLooper());
        this.sessionManager.init();
        rtcSession.registerStateListener(rtcStateListener);
        // Lets in-process code fetch the binder without binding; it is unregistered in onDestroy.
        ServiceLocator.getInstance().register(SessionBinder.class, binder);
        rtcSession.setHardwareEncoding(true);
        sessionListener = new DualChannelHandler();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        disableForeground();
        // Only the error path is handled: a failed stop removes the notification again.
        rtcSession.stopSession(err -> {
                    onStopFailed(err);
                }
        );
        foregroundController.stop();
        binder = null;
        ServiceLocator.getInstance().unregister(SessionBinder.class);
        rtcSession.unregisterStateListener(rtcStateListener);
        // quitSafely lets messages already due on the RPC looper run before the thread exits.
        sessionManager.shutdown(rpcThread::quitSafely);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is dereferenced here; with START_NOT_STICKY returned on every path, the
        // system does not restart the service with a null intent.
        Logger.debug(TAG, "onStartCommand() action = " + intent.getAction());

        // Actions other than CONNECT and DISCONNECT, or no action at all, are ignored.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_CONNECT)) {
            String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            String instanceId = intent.getStringExtra(EXTRA_INSTANCE_ID);
            startSession(roomId, instanceId);
            return Service.START_NOT_STICKY;
        }

        if (intent.getAction() != null && intent.getAction().equals(ACTION_DISCONNECT)) {
            disconnect();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public PendingIntent getDeleteIntent() {
        // An explicit intent for this service, so the disconnect arrives in onStartCommand.
        Intent deleteIntent = new Intent(ACTION_DISCONNECT, null, this, WebRTCSessionService.class);
        return PendingIntent.getService(getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Map<WebRtcCallManager.SessionState, String> getStateLabels() {
        // Rebuilt when missing or empty; a state with no entry yields null from the map.
        if (stateLabels == null || stateLabels.isEmpty()) {
            stateLabels = new HashMap<>();
            stateLabels.put(WebRtcCallManager.SessionState.READY, getString(R.string.ready_to_connect));
            stateLabels.put(WebRtcCallManager.SessionState.DISCONNECTED, getString(R.string.disconnected));
            stateLabels.put(WebRtcCallManager.SessionState.CONNECTED, getString(R.string.connected));
            stateLabels.put(WebRtcCallManager.SessionState.CONNECTING, getString(R.string.connecting_notification_text));
            stateLabels.put(WebRtcCallManager.SessionState.DISCONNECTING, getString(R.string.disconnecting));
        }

        return stateLabels;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    protected void startSession(String roomId, String webRTCInstanceId) {
        Logger.debug(TAG, "onStartCommand() room id = " + roomId + " instanceId=" + webRTCInstanceId);

        // Only a warning is logged; the instance id is not checked and may be null.
        if (roomId == null || roomId.equals("")) {
            Logger.warn(TAG, "onStartCommand() invalid room id.");
            return;
        }

        SignalingControllerFactory signalingFactory = new SignalingControllerFactory(0, 0);
        // Every session started here uses the audio-only media configuration.
        SessionOptions options = MediaConfigs.createAudioOnlyConfig();
        // The ready callback hands the RPC server and client to onSessionReady, while the error
        // callback only logs; each start creates a new EglBase.
        rtcSession.startSession(roomId, webRTCInstanceId, signalingFactory, sessionListener, options,
                (AbsRpcServer rpcServer, AbsRpcServer rpcClient, WebRtcCallManager.SessionCallback sessionResultCallback) -> {
                    onSessionReady(rpcServer, rpcClient, sessionResultCallback);
                },
                (WebRtcCallManager.SessionResult r) -> Logger.debug(TAG, "startSession callback error:" + r),
                EglBase.create());
    }

    protected RpcSessionManager createSessionManager() {
        // Tied to rpcThread's looper, so the thread must already be running; compatibility errors
        // go to onRpcCompatibilityError.
        return new RpcSessionManager(this, createPermissions(), rpcThread.getLooper(), this::onRpcCompatibilityError);
    }

    protected void disconnect() {
        AnalyticsTracker analytics = ServiceFactory.provideMixpanel(this);

        // The event is sent with one entry, source set to Android Notification, before the stop,
        // whether or not a session is running.
        analytics.trackEvent("user_disconnected", new HashMap<String, String>() {
            {
                put("source", "Android Notification");
            }
        });

        // The stop's result is only logged.
        rtcSession.stopSession((WebRtcCallManager.SessionResult r) -> Logger.debug(TAG, "stopSession callback error:" + r));
    }

    protected RpcSessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Both getters go through the outer class's protected methods, so they return whatever those
     * methods currently return.
     */
    public class SessionBinder extends Binder {
        public RpcSessionManager getSessionManager() {
            return WebRTCSessionService.this.getSessionManager();
        }

        public WebRtcCallManager getRtcSession() {
            return WebRTCSessionService.this.getRtcSession();
        }
    }
}
