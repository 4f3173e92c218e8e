/*
 * Runs the support session as a foreground service: onStartCommand turns ACTION_CONNECT and
 * ACTION_DISCONNECT intents into connect and disconnect calls on an AuxSessionPresenter built in
 * onCreate. The presenter reports back through the callback methods here. Each session state
 * change updates the foreground notification, whose text comes from getStateLabels and whose tap
 * and delete intents point at the home screen and back at this service. After a connect request, a
 * display listener forwards display changes to the presenter so it can react to a new screen size.
 * The listener is removed when the presenter requests a stop or the service is destroyed.
 */
package com.taldevo.webphone.auxsession;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.discovery.SupportDataChannelListener;
import com.taldevo.webphone.permissions.RuntimeBatteryOptimizationsActivity;
import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.permissions.features.DefaultPermissionFeatures;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.ui.onboarding.auxsession.lifecycle.AuxLifeCycle;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.webrtc.ForegroundNotificationService;
import com.taldevo.webphone.webrtc.RpcChannelController;
import com.taldevo.webphone.webrtc.WebRtcCallManager;
import com.taldevo.webphone.webrtc.camera.CallSessionProvider;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;
import com.taldevo.webphone.helpers.IntentFactory;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.status.SystemStatusFactory;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;

import app.log.Logger;
import app.permissions.BatteryOptimizationHelper;
import app.services.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;

public class AuxSessionService extends ForegroundNotificationService implements AuxSessionContract.AuxSessionCallbacks {

    private static final String LOG_TAG = AuxSessionService.class.getSimpleName();

    /**
     * Intent actions read by onStartCommand; ACTION_DISCONNECT is also what getDeleteIntent sends
     * back to this service.
     */
    public static final String ACTION_CONNECT = "com.taldevo.webphone.support.aux_session.ACTION_CONNECT";
    public static final String ACTION_DISCONNECT = "com.taldevo.webphone.support.aux_session.ACTION_DISCONNECT";

    /**
     * EXTRA_ROOM_ID is required for a connect, while EXTRA_MODE is optional and falls back to
     * "screen".
     */
    public static final String EXTRA_ROOM_ID = "com.taldevo.webphone.support.aux_session.EXTRA_ROOM_ID";
    public static final String EXTRA_MODE = "com.taldevo.webphone.support.aux_session.EXTRA_MODE";

    private AuxSessionContract.AuxSessionController controller;
    private WindowManager windowManager;

    private Handler mainHandler;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;

    private SupportDataChannelListener connectionManager;

    /**
     * Cache of notification text per session state, filled lazily by getStateLabels.
     */
    Map<WebRtcCallManager.SessionState, String> stateNotifications = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Unregisters the display listener before stopping the foreground notification, so display
     * changes no longer reach the presenter once it has asked to stop.
     */
    private void disableForeground() {
        displayManager.unregisterDisplayListener(displayListener);
        Logger.debug(LOG_TAG, "disableForeground");

        stopForegroundNotification();
    }

    /**
     * Wraps a state label in the shared notification template, for example the ready_to_connect
     * text inserted as the argument of support_notification_text.
     */
    private String getNotificationText(int resourceId){
        return getString(R.string.support_notification_text, getString(resourceId));
    }

    /**
     * Chooses where to recover after a failed foreground start: SetupActivity when
     * BatteryOptimizationHelper.canRequestExemption is true, otherwise
     * RuntimeBatteryOptimizationsActivity.
     */
    private void openSetupScreen(){
        // NEW_TASK is required to start an activity from a service.
        if( BatteryOptimizationHelper.canRequestExemption(this )){
            startActivity(new Intent(this, SetupActivity.class ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }else {
            startActivity(new Intent(this, RuntimeBatteryOptimizationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override // AuxSessionContract.AuxSessionCallbacks
    public void onStopRequested() {
        disableForeground();
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public PendingIntent getDeleteIntent(){
        // Targets this service with ACTION_DISCONNECT, so firing the PendingIntent reaches the
        // disconnect branch of onStartCommand, which tracks the event and calls
        // controller.disconnect().
        Intent intent = new Intent(ACTION_DISCONNECT,
                null,
                this,
                AuxSessionService.class);
        // Request code 0 with FLAG_IMMUTABLE, so the intent cannot be altered by whoever fires it.
        return PendingIntent.getService(getApplicationContext(),
                0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onConnectionStateChanged(WebRtcCallManager.SessionState sessionState) {
        // The lifecycle singleton hears of the new state before the notification is updated, so it
        // sees the state even when the foreground start then fails.
        AuxLifeCycle.INSTANCE.onSessionStateChanged(sessionState);

        // enableOrUpdateForeground2 gets this service as context and callbacks; a false result
        // means the service could not be put in the foreground.
        if( !enableOrUpdateForeground2(this, sessionState) ){
            //stop in case failed to enable.
            Logger.error(LOG_TAG, "handleRtcSessionStateChange: critical error, failed to start the service foreground, starting setup activity.");

            openSetupScreen();

            stopSelf();
        }
    }

    @Override
    public @NotNull Point getScreenSize() {
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        // getRealSize reports the full display size without subtracting system decorations such as
        // the navigation bar.
        display.getRealSize(screenSize);
        return screenSize;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = IntentFactory.createHomeIntent(getApplicationContext());
        // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one,
        // and NEW_TASK allows the start from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, and FLAG_IMMUTABLE keeps senders from changing it.
        return PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Map<WebRtcCallManager.SessionState, String> getStateLabels(){
        // The map is rebuilt when null or empty, so a cleared map is refilled on the next call;
        // otherwise the resolved strings are reused.
        if(stateNotifications==null || stateNotifications.isEmpty() ){
            stateNotifications = new HashMap<WebRtcCallManager.SessionState, String>();
            
            stateNotifications.put(WebRtcCallManager.SessionState.READY, getNotificationText(R.string.ready_to_connect));
            stateNotifications.put(WebRtcCallManager.SessionState.DISCONNECTED, getNotificationText(R.string.disconnected));
            stateNotifications.put(WebRtcCallManager.SessionState.CONNECTED, getNotificationText(R.string.connected));
            stateNotifications.put(WebRtcCallManager.SessionState.CONNECTING, getNotificationText(R.string.connecting_notification_text));
            stateNotifications.put(WebRtcCallManager.SessionState.DISCONNECTING, getNotificationText(R.string.disconnecting));
        }

        return stateNotifications;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initLogging(this);

        Logger.debug(LOG_TAG, "onCreate");
        // Must be set before getScreenSize is called further down in this method, which reads
        // windowManager.
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        WebRtcCallManager callManager = new WebRtcCallManager(getApplicationContext(), ServiceFactory.provideWebRtcSession(getApplicationContext()),
                ServiceFactory.provideContactsStore(getApplicationContext()), getMainLooper());

        SignalingControllerFactory signalingControllerFactory = new SignalingControllerFactory(2, 2);

        SystemStatus systemStatus = new SystemStatusFactory().create(getApplicationContext());

        // The listener receives the screen size measured now; later changes reach the presenter
        // through the display listener. The Bluetooth name comes from secure settings and is null
        // when the setting is absent.
        connectionManager = new SupportDataChannelListener(systemStatus,
                CallSessionProvider.DEFAULT,
                getScreenSize(),
                Settings.Secure.getString(getContentResolver(), "bluetooth_name"),
                true
        );
        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(getApplicationContext());

        PermissionFeatures permissionsRepository = new DefaultPermissionFeatures(
                getApplicationContext(),
                featureFlags,
                new PermissionChecker(getApplicationContext(), featureFlags),
                new PermissionStateProvider(getApplicationContext())
        );

        // setCallbacks lets the presenter call back into this service, for example
        // onStopRequested.
        controller = new AuxSessionPresenter(callManager, signalingControllerFactory, permissionsRepository);

        controller.setCallbacks(this);

        // Created in onCreate on the main thread, so it uses the main looper; display callbacks
        // are delivered through it.
        mainHandler = new Handler();

        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        // Only display changes are acted on; added and removed displays are ignored.
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int i) {

            }

            @Override
            public void onDisplayChanged(int i) {
                controller.onScreenSizeChanged();
            }

            @Override
            public void onDisplayRemoved(int i) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the presenter is released, so no display callback reaches
        // a released presenter.
        displayManager.unregisterDisplayListener(displayListener);
        controller.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(LOG_TAG, "onStartCommand() action = " + intent.getAction());

        if (ACTION_CONNECT.equals(intent.getAction())) {
            String roomId;
            roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            String captureMode = intent.getStringExtra(EXTRA_MODE);

            Logger.debug(LOG_TAG, "onStartCommand() room id = " + roomId);

            // A connect without a room id is dropped: no presenter call and no listener
            // registration.
            if (TextUtils.isEmpty(roomId)) {
                Logger.warn(LOG_TAG, "onStartCommand() invalid room id.");
                return START_NOT_STICKY;
            }

            // The capture mode defaults to "screen" when the extra is missing or empty.
            if (TextUtils.isEmpty(captureMode)) {
                captureMode = "screen";
            }

            // A new RPC controller is built for each connect, carrying the screen size current at
            // that moment.
            RpcChannelController rpcChannelController = new RpcChannelController(connectionManager,
                    captureMode, getScreenSize());

            // Each connect gets a fresh EGL context from EglBase.create().
            controller.connect(roomId, rpcChannelController, EglBase.create());

            // The listener is registered only after a connect, so display changes are forwarded
            // only once a session was requested; callbacks run on mainHandler.
            displayManager.registerDisplayListener(displayListener, mainHandler);
        }

        if( ACTION_DISCONNECT.equals(intent.getAction() ) ){
            // The disconnect is tracked with its notification source before the presenter is told
            // to disconnect.
            ServiceFactory.provideMixpanel(this).trackEvent("user_disconnected", new HashMap<String, String>() {{
                put("source", "Android Notification");
            }});
            controller.disconnect();
        }
        
        // START_NOT_STICKY means a service killed by the system is not restarted until a new start
        // intent arrives.
        return START_NOT_STICKY;
    }
}
