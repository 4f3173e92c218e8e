/*
 * Runs a support call as a started service. onCreate wires a WebRtcCallManager, a
 * SessionController and the FloatingViews overlays, and onStartCommand drives that controller
 * through intent actions. An ACTION_CONNECT intent builds the overlays, connects to the room and
 * registers the display listener; the other actions map to reject, end-call and release on the
 * controller. The controller reports back through the CallEventListener methods, most of which
 * post their overlay work to the handler so the views change on the thread that created it. A
 * failed foreground start sends the user to setup and stops the service, while a call end drops
 * the foreground notification.
 */
package com.taldevo.webphone.app.support.call.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.discovery.CallEvents;
import com.taldevo.webphone.discovery.NotificationHelper;
import com.taldevo.webphone.discovery.SupportDataChannelListener;
import com.taldevo.webphone.support.call.CallControllerHolder;
import com.taldevo.webphone.support.call.SupportCallContracts;
import com.taldevo.webphone.support.call.SupportCallViewFactory;
import com.taldevo.webphone.call.controller.SessionController;
import com.taldevo.webphone.connect.CallLog;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.permissions.RuntimeBatteryOptimizationsActivity;
import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.status.SystemStatusFactory;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.webrtc.ConnectionInfo;
import com.taldevo.webphone.webrtc.ForegroundNotificationService;
import com.taldevo.webphone.webrtc.SessionStateListener;
import com.taldevo.webphone.webrtc.WebRtcCallManager;
import com.taldevo.webphone.webrtc.WebRtcClientManager;
import com.taldevo.webphone.webrtc.camera.CallSessionProvider;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import app.log.Logger;
import app.permissions.BatteryOptimizationHelper;
import app.services.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service running a support call session.
 */
public class CallSessionService extends ForegroundNotificationService implements SupportCallContracts.CallEventListener {
    private static final String TAG = "CallService";
    /**
     * onStartCommand compares the intent action against these four strings with equals, so an
     * intent with any other action does nothing and just returns START_NOT_STICKY.
     */
    public static final String ACTION_CONNECT = "com.taldevo.webphone.support.ACTION_CONNECT";
    public static final String ACTION_DISCONNECT = "com.taldevo.webphone.support.ACTION_DISCONNECT";
    public static final String CALL_FOREGROUND = "com.taldevo.webphone.support.CALL_FOREGROUND";
    public static final String CALL_BACKGROUND = "com.taldevo.webphone.support.CALL_BACKGROUND";
    /**
     * Read only for ACTION_CONNECT: the room id must be non-empty, while the instance id and
     * cookies may be null and are passed on to connect unchecked.
     */
    public static final String EXTRA_ROOM_ID = "com.taldevo.webphone.support.EXTRA_ROOM_ID";
    public static final String EXTRA_INSTANCE_ID = "com.taldevo.webphone.support.EXTRA_INSTANCE_ID";
    public static final String EXTRA_SESSION_COOKIES = "com.taldevo.webphone.support.EXTRA_SESSION_COOKIES";
    /**
     * Created in onCreate, but its overlay views exist only after ACTION_CONNECT runs initViews,
     * so the show and hide callbacks assume a connect came first.
     */
    private FloatingViews floatingViews;
    private CallEvents sessionNotifier;
    /**
     * Created in onCreate; the posted view callbacks, the emoji clear task and the display
     * listener all run on its looper.
     */
    private Handler handler;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private SupportCallContracts.CallViewCallbacks callController;
    private WindowManager windowManager;
    /**
     * Kept in a field so that onShowEmoji can remove and repost the very same Runnable instance.
     */
    private final Runnable clearEmojiTask = this::clearEmoji;
    /**
     * Built lazily by getStateLabels; a null or empty map is rebuilt on the next call.
     */
    private Map<WebRtcCallManager.SessionState, String> stateTexts = null;

    @Override
    public void onCallEnded() {
        // The service keeps running; only the display listener and the foreground notification are
        // dropped.
        disableForeground();
    }

    @Override
    public void onSessionStateChanged(WebRtcCallManager.SessionState state) {
        if (!enableOrUpdateForeground2(this, state)) {
            // the foreground could not be started, so send the user to the setup activity
            Logger.error(TAG, "handleRtcSessionStateChange: critical error, failed to start the service foreground, starting setup activity.");
            openSetupActivity();
            // Called after the activity is started, so the session ends instead of running without
            // a foreground notification.
            stopSelf();
        }
    }
    @Override
    public Point getScreenSize() {
        // getRealSize reports the full display, including areas under the system bars.
        // windowManager must already be set, which onCreate does just before calling this.
        Display display = windowManager.getDefaultDisplay();
        Point scrSize = new Point();
        display.getRealSize(scrSize);
        return scrSize;
    }

    @Override
    public void onRemoveViews() {
        // Removes every overlay, including the pointer; FloatingViews skips views that are not
        // attached.
        handler.post(() -> floatingViews.removeAllViews());
    }

    @Override
    public void onShowVideo() {
        handler.post(() -> showVideo());
    }

    @Override
    public void onShowEmoji(String emojiText) {
        handler.post(() -> showEmojiText(emojiText));
        // A new emoji cancels the pending clear of the previous one and schedules its own.
        handler.removeCallbacks(clearEmojiTask);
        handler.postDelayed(clearEmojiTask, 3000); // clear after three seconds
    }

    @Override
    public void onHideVideo() {
        handler.post(() -> floatingViews.hideVideo());
    }

    @Override
    public void onShowEmojiVideo(String s) {
        handler.post(() -> showEmojiVideo(s));
    }

    @Override
    public void onShowMessage(String message) {
        handler.post(() -> showMessage(message));
    }

    @Override
    public void onHideControl() {
        // Unlike most view callbacks, this one runs directly on the caller's thread rather than
        // through the handler.
        floatingViews.hideControl();
    }

    @Override
    public void onShowControl() {
        handler.post(() -> showControl());
    }

    @Override
    public void onRefreshCallEvents() {
        // Also runs on the caller's thread, not through the handler.
        sessionNotifier.update();
    }

    @Override
    public void onMovePointer(Point position) {
        // The point is passed on unchanged; FloatingViews adds the full-screen pointer overlay on
        // the first move.
        handler.post(() -> floatingViews.movePointer(position));
    }

    @Override
    public void onHidePointer() {
        // The pointer disappears after ClickView's delay unless a new move arrives first.
        handler.post(() -> floatingViews.hidePointer());
    }

    private void clearEmoji() {
        // An empty string makes FloatingViews remove the emoji view rather than show blank text;
        // this is what the three-second task scheduled by onShowEmoji ends up doing.
        floatingViews.showEmojiText("");
    }

    private void showEmojiText(String emojiText) {
        floatingViews.showEmojiText(emojiText);
    }

    private void showControl() {
        floatingViews.showControl();
    }

    private void showVideo() {
        floatingViews.showVideo();
        // The renderer is bound after the view is made visible, so the remote video feeds the
        // overlay's SurfaceViewRenderer.
        callController.bindRemoteView(floatingViews.getVideoRenderer());
    }

    private void showMessage(String message) {
        floatingViews.showMessage(message);
    }

    private void showEmojiVideo(String videoUrl) {
        floatingViews.playEmojiVideo(videoUrl);
    }

    private void disableForeground() {
        // Pairs with the registration made for ACTION_CONNECT; onDestroy unregisters again.
        displayManager.unregisterDisplayListener(displayListener);
        Logger.debug(TAG, "disableForeground");
        stopForegroundNotification();
    }

    @Override
    public Map<WebRtcCallManager.SessionState, String> getStateLabels() {
        // Rebuilt when null or empty, so the five entries are created on the first call and the
        // same map is returned afterwards.
        if ((this.stateTexts == null || this.stateTexts.isEmpty()))
        {
            this.stateTexts = new HashMap<>();
            this.stateTexts.put(WebRtcCallManager.SessionState.READY, this.getNotificationText(R.string.ready_to_connect));
            this.stateTexts.put(WebRtcCallManager.SessionState.DISCONNECTED, this.getNotificationText(R.string.disconnected));
            this.stateTexts.put(WebRtcCallManager.SessionState.CONNECTED, this.getNotificationText(R.string.connected));
            this.stateTexts.put(WebRtcCallManager.SessionState.CONNECTING, this.getNotificationText(R.string.connecting_notification_text));
            this.stateTexts.put(WebRtcCallManager.SessionState.DISCONNECTING, this.getNotificationText(R.string.disconnecting));
        }

        return this.stateTexts;
    }

    private String getNotificationText(int resourceId)
    {
        // The state word is the format argument of support_notification_text; for DISCONNECTED,
        // for example, the disconnected string is inserted into that template.
        return getString(R.string.support_notification_text, getString(resourceId));
    }

    @Override
    public PendingIntent getContentIntent() {
        // REORDER_TO_FRONT brings an existing CallActivity forward instead of stacking a new one,
        // and NEW_TASK is needed because the intent is started from outside an activity.
        Intent appIntent = new Intent(this, CallActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, and
        // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
        return PendingIntent.getActivity(getApplicationContext(), 0, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Intent for the disconnect button.
     * @return PendingIntent - for disconnect button.
     */
    @Override
    public PendingIntent getDeleteIntent() {
        // The disconnect button sends ACTION_DISCONNECT back to this service.
        Intent disconnectIntent = new Intent(ACTION_DISCONNECT, null,
                this, CallSessionService.class);
        // The intent arrives back in onStartCommand, where ACTION_DISCONNECT records the event and
        // calls onReject.
        return PendingIntent.getService(getApplicationContext(), 0, disconnectIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Open support setup or battery optimization activity.
     */
    private void openSetupActivity() {
        // If an exemption can be requested, the user goes to the foreground setup. Otherwise they
        // go to the battery optimization screen.
        // NEW_TASK is required to start an activity from a service.
        if (BatteryOptimizationHelper.canRequestExemption(this)) {
            startActivity(new Intent(this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startActivity(new Intent(this, RuntimeBatteryOptimizationsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Handle changed connection details.
     *
     * @param connectionInfo connection details
     */
    private void updateSessionNotification(ConnectionInfo connectionInfo) {
        // Runs for each connection detail change reported by WebRtcClientManager; a new connector
        // is built each time to show the start-session notification for the new room and instance
        // ids.
        new SessionConnectorImpl(getApplicationContext()).showStartSessionNotification(connectionInfo.getRoomId(), connectionInfo.getInstanceId());
    }

    /**
     * Handle intent request for service creation/updates
     *
     * @param intent  when the action is (ACTION_CONNECT=connect to room id string)
     * @param flags   not used in this case
     * @param startId not used in this case
     * @return START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand() action = " + intent.getAction());
        if (ACTION_CONNECT.equals(intent.getAction())) {
            String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            String instanceId = intent.getStringExtra(EXTRA_INSTANCE_ID);
            Logger.debug(TAG, "onStartCommand() room id = " + roomId + " instanceId=" + instanceId);
            // A missing or empty room id returns here, before any overlay is built or any
            // connection is attempted.
            if (roomId == null || roomId.equals("")) {
                Logger.warn(TAG, "onStartCommand() invalid room id.");
                return START_NOT_STICKY;
            }

            String cookies = intent.getStringExtra(EXTRA_SESSION_COOKIES);

            // Builds the overlay views that the show and hide callbacks act on.
            floatingViews.initViews(getApplicationContext());

            // bind call events to view
            callController.setGestureListener(SupportCallViewFactory.instance.createCallView(getApplicationContext(), sessionNotifier));

            callController.connect(cookies, roomId, instanceId);
            sessionNotifier.update();
            // The listener's callbacks run on the service handler, and this is the only place the
            // listener is registered.
            displayManager.registerDisplayListener(displayListener, handler);
        }
        if (ACTION_DISCONNECT.equals(intent.getAction())) {
            // The source label reflects the disconnect button that getDeleteIntent attaches to the
            // notification.
            ServiceFactory.provideMixpanel(this).trackEvent("user_disconnected", new HashMap<String, String>() {{
                put("source", "Android Notification");
            }});
            callController.onReject();
        }
        // Each action is tested separately rather than with else, but one intent carries one
        // action and the four strings differ, so at most one branch runs.
        if (CALL_FOREGROUND.equals(intent.getAction())) {
            callController.onEndCall();
        }
        if (CALL_BACKGROUND.equals(intent.getAction())) {
            callController.release();
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public String getLogTag() { return CallSessionService.TAG; }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // note: not supported !
        return null;
    }

    @Override
    public void onDestroy() {
        displayManager.unregisterDisplayListener(displayListener);
        // Drops every pending post, including a scheduled emoji clear, so no overlay work runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initLogging(this);
        Logger.debug(TAG, "onCreate");

        // Must come before getScreenSize, which reads the default display through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Measured once here and handed to both the data-channel listener and the controller.
        Point screenSize = getScreenSize();
        // connection
        WebRtcCallManager connectionManager = new WebRtcCallManager(
                getApplicationContext(),
                ServiceFactory.provideWebRtcSession(getApplicationContext()),
                ServiceFactory.provideContactsStore(getApplicationContext()),
                getMainLooper()
        );
        SignalingControllerFactory signalingControllerFactory = new SignalingControllerFactory(1, 1);
        WebRtcClientManager webRtcClientManager = new WebRtcClientManager(getApplicationContext());
        // listen for connection detail changes
        webRtcClientManager.addListener(this::updateSessionNotification);
        // call events
        sessionNotifier = new NotificationHelper(getApplicationContext());

        SystemStatus systemStatus = new SystemStatusFactory().create(getApplicationContext());

        // Reads the device's Bluetooth name setting; Settings.Secure.getString returns null when
        // the setting is absent.
        String deviceName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");

        SupportDataChannelListener support = new SupportDataChannelListener(systemStatus, CallSessionProvider.DEFAULT, screenSize, deviceName, false);
        callController = new SessionController(connectionManager, new SessionStateListener(support), CallControllerHolder.getInstance(), signalingControllerFactory, CallLog.Companion.getInstance(getApplicationContext()), ServiceFactory.provideMessageSender(getApplicationContext()), screenSize);
        // Routes controller events back to this service's CallEventListener methods.
        callController.setCallEventListener(this);
        // views manager
        floatingViews = new FloatingViews(getApplicationContext(), new FloatingViews.Listener() {
            @Override
            public void onControlClicked() {
                // A tap on the control overlay accepts the call, and a tap on the video overlay
                // toggles mute.
                callController.onAccept();
            }
            
            @Override
            public void onVideoClicked() {
                callController.onMuteToggle();
            }
        });

        // A no-argument Handler binds to the Looper of the thread running onCreate, which is the
        // main thread for a service.
        handler = new Handler();

        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        // No display event takes an action: a display change (a rotation) leaves the call's audio
        // routing as it is.
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
            }
        };

    }
}
