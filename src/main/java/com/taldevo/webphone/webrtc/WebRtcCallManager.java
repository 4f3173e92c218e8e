package com.taldevo.webphone.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.cache.MemoryCacheChain;
import app.util.IdValidator;

import com.taldevo.proto.rpc.AbsRpcServer;
import com.taldevo.webphone.auth.AuthToken;
import com.taldevo.webphone.permissions.request.PermissionRequestFactory;
import com.taldevo.webphone.permissions.request.PermissionRequestRouter;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.discovery.analytics.DiscoveryService;
import com.taldevo.webphone.services.session.video.VideoRenderer;
import com.taldevo.webphone.utils.Base64Decoder;
import com.taldevo.webphone.webrtc.session.SessionSink;
import com.taldevo.webphone.webrtc.camera.CallSessionProvider;
import com.taldevo.webphone.webrtc.datachannel.PeerConnectionClient;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;
import com.taldevo.webphone.webrtc.protocol.SessionOptions;
import com.taldevo.webphone.webrtc.signaling.ScreenCaptureFactory;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

import proto.RpcProto.CloseMessage.CloseCode;

// Callbacks from the room client are checked against the current client; callbacks
// from a client of an older session are discarded.
public class WebRtcCallManager implements PeerConnectionClient.PeerEvents, RoomConnection.ConnectionEvents,
        MirroringProvider {

    /**
     * Track id under which the camera video is added, enabled and rendered locally; it is kept
     * distinct from the mirror id so each track can be toggled, removed or fed on its own.
     */
    public static final String VIDEO_TRACK_ID_CAMERA = "ARDAMSv1";
    /**
     * Track id of the screen-mirroring video, added in onMirrorPermissionResult, removed in
     * stopMirroring and fed by sendMirrorFrame.
     */
    public static final String VIDEO_TRACK_ID_MIRROR = "ARDAMSv0";
    private static final String TAG = WebRtcCallManager.class.getSimpleName();
    /**
     * Time, counted from connectToRoom, that ICE has to connect before onFormationTimeout ends the
     * session: 30 * 1000 = 30000 ms.
     */
    private static final int FORMATION_TIMEOUT_MS = 30 * 1000;
    /**
     * Passed to startStatsReporting once ICE connects; 1000 ms.
     */
    private static final int CONNECTED_DELAY_MS = 1000;
    /**
     * Owns the mirroring permission request; its pending request is cancelled in releaseResources,
     * release, stopMirroring and before each new request in startMirroring.
     */
    private final MirroringPermissionManager mirrorManager;
    /**
     * Receives call start and end events keyed by the account id from getCurrentRoomId.
     */
    private DiscoveryService mTelemetry;
    /**
     * Last relay flag seen in stats; updateRelayState compares against it so relay listeners hear
     * only changes. It starts false, so a first non-relay report notifies nobody.
     */
    private boolean mRelayConnection;
    /**
     * Set when ICE connects, cleared on ICE disconnect and on session start, and also written by
     * updateConnectionState. While false, the formation timeout and a departing remote client end
     * the session, and stats reports are ignored.
     */
    private boolean mIceConnected;
    /**
     * Latches the first connection error so handleConnectionError tears down once per session;
     * startSessionInternal resets it. It also suppresses stats handling and the stats start.
     */
    private boolean mErrorOccurred;
    /**
     * Snapshot of mSessionController.isConnected() taken at session start; when true, starting
     * mirroring pauses and disconnects the room client and stopping mirroring pauses it.
     */
    private boolean mirrorEnabled;
    /**
     * Peer connection of the current session, null before the first start and after
     * releaseResources. Its identity is what onFormationTimeout compares to tell a current timer
     * from a stale one.
     */
    private PeerConnectionClient mPeerConnectionClient = null;

    /**
     * Added to and removed from only on mHandler, the same thread on which setState iterates them.
     */
    private HashSet<SessionStateListener> mStateListeners;
    /**
     * Mutated on mHandler and iterated by updateRelayState.
     */
    private HashSet<RelayListener> mRelayListeners;

    /**
     * Room id of the current or last started session; startSessionInternal compares a new request
     * against it to reject a duplicate while a session is active.
     */
    @Nullable
    private String roomId;
    /**
     * Used for the audio and connectivity services and passed to the room controller factory and
     * to each PeerConnectionClient.
     */
    private Context mContext;
    // Handles the room commands.
    @Nullable
    private RoomConnection mAppRtcClient;
    /**
     * Built from the room id in startSessionInternal and used by connectToRoom; it is also the
     * source of the telemetry account id. Teardown does not clear it, so getCurrentRoomId still
     * sees the last room.
     */
    private RoomConnection.ConnectionParams roomParams;
    /**
     * Null from session start until onConnectedToRoomInternal stores the room's parameters; read
     * for the initiator flag when sending or answering SDP.
     */
    @Nullable
    private RoomConnection.SignalingParameters mSignalingParameters;
    /**
     * Instance id of the current or last session, compared against a new start request to detect a
     * duplicate.
     */
    @Nullable
    private String mLastInstanceId;
    /**
     * Starts as CallSessionProvider.DEFAULT and creates the camera capturers in attachVideoSink.
     */
    private CallSessionProvider mVideoSettings;
    /**
     * Creates camera capture formats and, from the permission result Intent, the screen capturer.
     */
    private ScreenCaptureFactory mMediaCapturer;
    /**
     * Supplied with each startSession; it is attached at start, detached by releaseSession, and
     * given the signaling parameters and every close code.
     */
    private ConnectionController mSessionController;
    /**
     * Wall-clock time at which connectToRoom ran; every logged delay is measured from it. It stays
     * 0 until the first connect, so a delta taken earlier equals the current epoch time.
     */
    private long mCallStartTime = 0;
    private AudioManager mAudioManager;
    /**
     * Receives start failures, connection-type updates and connected or peer-closed events for the
     * embedding app.
     */
    private SessionSink mCallbacks;

    /**
     * Bitrate options of the current session; a positive maximum bitrate is applied after each
     * local description is sent.
     */
    private SessionOptions mBitRateSettings;

    /**
     * STOPPED, STARTING while a permission request is outstanding, STARTED once the mirror track
     * is added; reset to STOPPED on each session start.
     */
    private WebRtcCallManager.MirrorState mirrorState;
    /**
     * Identity of the latest mirroring request; a permission result carrying a different token is
     * discarded.
     */
    private Object mirrorToken;
    /**
     * Local candidate type of the selected ICE pair from the latest stats, or the value given to
     * updateConnectionState; null until either happens.
     */
    private String connectionType;
    /**
     * Remote candidate type of the selected ICE pair, updated together with connectionType.
     */
    private String connectionDetails;

    /**
     * Serializes session work: public entry points and client callbacks post here, and the private
     * methods marked as handler-only rely on running on its looper.
     */
    private Handler mHandler;

    /**
     * Atomic so getSessionState can read it from any thread; all writes go through setState.
     */
    private AtomicReference<SessionState> mState;

    /**
     * Only wires collaborators; no room or peer client exists until startSession, so the
     * peer-facing methods need a started session. The state ends as READY with no listeners
     * notified, since the set is still empty.
     */
    public WebRtcCallManager(Context context, SessionSink callbacks, DiscoveryService telemetry, Looper looper) {
        mContext = context;

        mCallbacks = callbacks;
        mTelemetry = telemetry;
        mHandler = new Handler(looper);

        // Permission request route handed to the mirror manager for mirroring permission.
        PermissionRequestRouter mirrorRequest = new PermissionRequestFactory(context).create(105);
        mirrorManager = new MirroringPermissionManager(
                context,
                mirrorRequest,
                MemoryCacheChain.getInstance(),
                looper);

        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        mirrorState = WebRtcCallManager.MirrorState.STOPPED;
        mirrorToken = null;

        mStateListeners = new HashSet<>();
        mRelayListeners = new HashSet<>();
        mState = new AtomicReference<SessionState>();

        mMediaCapturer = new ScreenCaptureFactory();
        mVideoSettings = CallSessionProvider.DEFAULT;

        setState(SessionState.READY);
    }

    /**
     * Reads the initiator flag from the stored mSignalingParameters rather than from the argument,
     * so onConnectedToRoomInternal must have run first; the offer or answer it triggers comes back
     * through onLocalDescription. Returns quietly if the session was already torn down.
     */
    protected void onSignalingParamsReady(final RoomConnection.SignalingParameters signalingParams) {
        PeerConnectionClient peerClient = mPeerConnectionClient;
        if (peerClient == null) {
            return;
        }
        if (mSignalingParameters.initiator) {
            Logger.debug(TAG, "Creating OFFER...");
            // Create offer. Offer SDP will be sent to the remote party through the
            // signaling server.
            mPeerConnectionClient.createOffer();
        } else {
            // As answerer, the room may already hold the caller's offer; without it the answer is
            // created later in onRemoteDescription when the offer arrives.
            if (signalingParams.remoteDescription != null) {
                // Set SDP offer.
                peerClient.setRemoteDescription(signalingParams.remoteDescription);

                // Create answer. Answer SDP will be sent to the remote party through the
                // signaling server.
                Logger.debug(TAG, "Creating ANSWER...");
                mPeerConnectionClient.createAnswer();
            }

            // Candidates the remote side left in the room before this client joined; they are
            // added after the remote description, when there is one.
            List<IceCandidate> remoteIceCandidates = signalingParams.remoteIceCandidates;
            if (remoteIceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : remoteIceCandidates) {
                    mPeerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * Needs an active session: mPeerConnectionClient is null before the first start and after
     * teardown.
     */
    public boolean isVideoEnabled() {
        return mPeerConnectionClient.isTrackEnabled(WebRtcCallManager.VIDEO_TRACK_ID_CAMERA);
    }

    /**
     * Renders the local camera track; only the first-frame event reaches the caller, resolution
     * changes are dropped.
     */
    public void attachLocalRenderer(SurfaceViewRenderer renderer, VideoRenderer.RenderCallback callback) {
        mPeerConnectionClient.attachLocalRenderer(VIDEO_TRACK_ID_CAMERA, renderer, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                callback.onFirstFrameRendered();
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }
        });
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        Logger.debug(TAG, "onLocalDescription " + sdp.type);
        // The delay is taken here on the callback thread; sending then moves to mHandler, where
        // mAppRtcClient and mSignalingParameters are read.
        final long delta = System.currentTimeMillis() - mCallStartTime;
        mHandler.post(() -> sendLocalDescription(sdp, delta));
    }

    @Override
    public void setControllers(MirroringProvider.ActionCallback onPermissionRequired,
                               MirroringProvider.ActionCallback onPermissionRejected,
                               MirroringProvider.ActionCallback onPermissionMaybeRequired) {

        // Posted so the permission callbacks are swapped on the same thread that issues permission
        // requests.
        mHandler.post(() -> updateMirrorSources(onPermissionRequired, onPermissionRejected,
                onPermissionMaybeRequired));
    }

    /**
     * Toggles the camera track only; the mirror track is unaffected.
     */
    public void setVideoEnabled(boolean enable) {
        mPeerConnectionClient.setTrackEnabled(VIDEO_TRACK_ID_CAMERA, enable);
    }

    public void setVideoMuted(boolean muted) {
        mPeerConnectionClient.setMuted(muted);
    }

    /**
     * Creates a front or back camera capturer and a matching capture format and adds them as the
     * camera track with renderer as its sink; the optional callback goes to the capturer factory.
     */
    public void attachVideoSink(boolean front, VideoSink renderer, @Nullable Function1<Unit, Unit> callback) {
        mPeerConnectionClient.addVideoTrack(WebRtcCallManager.VIDEO_TRACK_ID_CAMERA,
                mVideoSettings.createCameraCapturer(front, callback),
                renderer,
                mMediaCapturer.createCaptureFormat(front));
    }

    public String getRemoteSessionId() {
        // Null until the room has connected in the current session.
        return mSignalingParameters == null ? null : mSignalingParameters.remoteSessionId;
    }

    public boolean isMediaFlowing() {
        return mPeerConnectionClient.isMediaFlowing();
    }

    private void updateMirrorSources(MirroringProvider.ActionCallback onPermissionRequired,
                                     MirroringProvider.ActionCallback onPermissionRejected,
                                     MirroringProvider.ActionCallback onPermissionMaybeRequired) {
        // The manager takes the callbacks in required, maybe-required, rejected order, which
        // differs from this method's parameter order.
        mirrorManager.setPermissionCallbacks(onPermissionRequired::onAction,
                onPermissionMaybeRequired::onAction,
                onPermissionRejected::onAction);
    }

    public boolean isMirroring() {
        // True while a permission request is pending as well as once mirroring runs.
        return mirrorState != WebRtcCallManager.MirrorState.STOPPED;
    }

    public boolean isSpeakerphoneOn() {
        return mAudioManager.isSpeakerphoneOn();
    }

    public void setSpeakerphoneOn(boolean on) {
        mAudioManager.setSpeakerphoneOn(on);
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getConnectionDetails() {
        return connectionDetails;
    }

    /**
     * @return whether the connection goes through a relay.
     */
    public boolean isRelayConnection() {
        return mRelayConnection;
    }

    /**
     * Posted rather than done directly so the set is changed only on the thread that iterates it.
     */
    public void registerStateListener(SessionStateListener listener) {
        mHandler.post(() -> addStateListener(listener));
    }

    public void unregisterStateListener(SessionStateListener listener) {
        mHandler.post(() -> removeStateListener(listener));
    }

    /**
     * Same posting rule as state listeners; a relay listener hears only changes of the relay flag.
     */
    public void registerRelayListener(RelayListener listener) {
        mHandler.post(() -> addRelayListener(listener));
    }

    public void unregisterRelayListener(RelayListener listener) {
        mHandler.post(() -> removeRelayListener(listener));
    }

    // Should be called on mHandler
    private void addRelayListener(RelayListener listener) {
        mRelayListeners.add(listener);
    }

    // Should be called on mHandler
    private void removeRelayListener(RelayListener listener) {
        mRelayListeners.remove(listener);
    }

    /**
     * Callable from any thread; the value may change right after it is read.
     */
    public SessionState getSessionState() {
        return mState.get();
    }

    /**
     * A static setting on PeerConnectionClient rather than a per-session one.
     */
    public void setHardwareEncoding(boolean enable) {
        PeerConnectionClient.setHardwareVideoEncoding(enable);
    }

    // Should be called on mHandler
    private void addStateListener(SessionStateListener listener) {
        mStateListeners.add(listener);
    }

    // Should be called on mHandler
    private void removeStateListener(SessionStateListener listener) {
        mStateListeners.remove(listener);
    }

    /**
     * Must follow startSession: both post to mHandler, so calling them in that order queues the
     * room connect after the clients are built; without a room client, connectToRoom logs and
     * returns.
     */
    public void connect() {
        mHandler.post(() -> connectToRoom());
    }

    /**
     * Renders the remote video; only the first-frame event reaches the caller.
     */
    public void attachRemoteRenderer(SurfaceViewRenderer renderer, VideoRenderer.RenderCallback callback) {
        mPeerConnectionClient.attachRemoteRenderer(renderer, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                callback.onFirstFrameRendered();
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }
        });
    }

    /**
     * Returns at once; the outcome arrives through callback on mHandler, and failures are also
     * reported to mCallbacks.
     */
    public void startSession(String roomId, String instanceId,
                             SignalingControllerFactory controllerFactory, ConnectionController sessionController,
                             SessionOptions bitRateSettings, SessionStarter sessionStarter,
                             SessionCallback callback, EglBase eglBase) {
        mHandler.post(() -> dispatchStartSession(roomId, instanceId, controllerFactory, sessionController,
                bitRateSettings, sessionStarter, callback, eglBase));
    }

    /**
     * Tears down with the USER_REQUESTED close code.
     */
    public void stopSession(SessionCallback callback) {
        stopSessionAsync(false, callback);
    }

    /**
     * Detaches the controller right away on the calling thread, then tears down with UNPAIR when
     * unpair is true and USER_REQUESTED otherwise.
     */
    public void releaseSession(boolean unpair) {
        if (mSessionController != null) {
            mSessionController.detach();
        }
        stopSessionAsync(unpair, result -> {
            if (result != SessionResult.Ok) {
                Logger.warn(TAG, "Stop session returned: " + result);
            }
        });
    }

    /**
     * Lets callers run code in the same serialized order as session work.
     */
    public void postToHandler(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void dispatchStartSession(String roomId, String instanceId,
                                      SignalingControllerFactory controllerFactory, ConnectionController sessionController,
                                      SessionOptions bitRateSettings, SessionStarter sessionStarter, SessionCallback callback,
                                      EglBase rootEglBase) {
        startSessionInternal(roomId, instanceId, controllerFactory, sessionController, bitRateSettings, sessionStarter,
                callback, rootEglBase);
    }

    // on mHandler
    private void startSessionInternal(String roomId, String instanceId,
                                      SignalingControllerFactory controllerFactory, ConnectionController sessionController,
                                      SessionOptions bitRateSettings, SessionStarter sessionStarter,
                                      SessionCallback callback, EglBase rootEglBase) {
        Logger.debug(TAG, "startSessionInternal mState=" + mState.get() +
                " mLastInstanceId=" + mLastInstanceId);

        // Stored before the duplicate checks, so the new controller is the one told about
        // NEW_SESSION when an active session is replaced, and it stays stored even when the
        // request is rejected.
        mSessionController = sessionController;

        SessionState state = mState.get();
        // A session is active in CONNECTING, CONNECTED or DISCONNECTING. A request for the same
        // instance id or the same room is rejected and leaves that session running; any other
        // request replaces it.
        if (state != SessionState.READY &&
                state != SessionState.DISCONNECTED) {
            Logger.debug(TAG, "startSessionInternal");

            // The instance id is checked first, so a request matching both ids reports
            // AlreadyConnectedWithThisInstanceId.
            if (IdValidator.matches(instanceId, mLastInstanceId)) {
                Logger.warn(TAG, "already connected to this instance id");
                mCallbacks.onSessionResult(SessionResult.AlreadyConnectedWithThisInstanceId.name());
                callback.onResult(SessionResult.AlreadyConnectedWithThisInstanceId);
                return;
            }

            if (IdValidator.matches(roomId, this.roomId)) {
                Logger.warn(TAG, "already connected to this room");
                mCallbacks.onSessionResult(SessionResult.AlreadyConnectedWithThisRoomId.name());
                callback.onResult(SessionResult.AlreadyConnectedWithThisRoomId);
                return;
            }

            // Releases the old peer and room clients; their later callbacks then fail
            // isCurrentClient or the peer identity checks.
            endSession(CloseCode.NEW_SESSION);
        }

        // From here the session is new: ids are recorded and the mirroring and per-session flags
        // are reset before any client exists.
        mLastInstanceId = instanceId;
        this.roomId = roomId;
        mirrorState = WebRtcCallManager.MirrorState.STOPPED;
        mirrorToken = null;

        // Listeners see CONNECTING even when the room id proves invalid just below, followed by
        // DISCONNECTED.
        setState(SessionState.CONNECTING);

        mErrorOccurred = false;
        mIceConnected = false;
        mSignalingParameters = null;

        Logger.debug(TAG, "Room ID: " + roomId);
        // A null or zero-length room id ends the attempt with no clients built, the state
        // DISCONNECTED and IncorrectRoomId sent to both callbacks.
        if ((roomId == null) || (roomId.length() == 0)) {
            Logger.error(TAG, "Incorrect room ID in intent!");
            setState(SessionState.DISCONNECTED);
            mCallbacks.onSessionResult(SessionResult.IncorrectRoomId.name());
            callback.onResult(SessionResult.IncorrectRoomId);
            return;
        }
        // The controller gets this manager as its event sink; the room is not contacted until
        // connect().
        mAppRtcClient = controllerFactory.createController(this, mContext);
        roomParams = new RoomConnection.ConnectionParams(roomId);

        mBitRateSettings = bitRateSettings;
        // A shared EGL context may be passed in; otherwise each session creates its own.
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }

        // Sampled once per session; later changes of the controller's connection do not affect it.
        mirrorEnabled = mSessionController.isConnected();

        // The lambda lets the peer client ask, whenever it needs, whether the device is on Wi-Fi
        // or Ethernet.
        mPeerConnectionClient = new PeerConnectionClient(mContext, rootEglBase, bitRateSettings, this,
                () -> hasNetworkConnection(), mirrorEnabled);
        mPeerConnectionClient.init(new PeerConnectionFactory.Options());

        // Attached after the peer client exists, since the controller is later handed that client
        // in onCallState.
        mSessionController.attach(this, sessionStarter);

        // Telemetry gets the account id decoded from the room id.
        reportCallStart();
        // Ok means the clients are built; the room has not been joined yet.
        callback.onResult(SessionResult.Ok);
    }


    // Helper functions.
    private void connectToRoom() {
        // connect() before startSession, or after a teardown, finds no client.
        if (mAppRtcClient == null) {
            Logger.error(TAG, "AppRTC client is not allocated for a call.");
            return;
        }
        // Resets the baseline for every later delay log.
        mCallStartTime = System.currentTimeMillis();

        // Started before the room connect, so a stall anywhere in signaling or ICE is covered.
        startSessionTimeout();

        mAppRtcClient.connect(roomParams);
    }

    private void startSessionTimeout() {
        Logger.error(TAG, "startSessionTimeout starting timer");
        // Captured now so the timer can later tell whether its session is still the current one.
        final PeerConnectionClient peerClient = mPeerConnectionClient;
        mHandler.postDelayed(() -> {
            onFormationTimeout(peerClient);
        }, FORMATION_TIMEOUT_MS);
    }

    /**
     * Example: a session started, torn down and restarted within 30 s has a new
     * mPeerConnectionClient, so the first session's timer returns at the identity check and leaves
     * the new session running.
     */
    private void onFormationTimeout(PeerConnectionClient peerClient) {
        // A timeout of an earlier session is ignored.
        if (mPeerConnectionClient != peerClient) {
            return;
        }

        if (mIceConnected) { // connection was set
            return;
        }
        Logger.warn(TAG, "WebRTC formation timeout, tearing down session.");

        // The state change follows the release, so listeners see DISCONNECTED after the clients
        // are gone.
        endSession(CloseCode.DISCONNECTED);
        setState(SessionState.DISCONNECTED);
    }

    private void onConnectedToRoom(final RoomConnection.SignalingParameters params) {
        onConnectedToRoomInternal(params);
    }

    private void onConnectedToRoomInternal(final RoomConnection.SignalingParameters params) {
        // A room-connected callback posted just before a teardown arrives after the peer client
        // was cleared.
        if (mPeerConnectionClient == null) {
            Logger.error(TAG, "onConnectedToRoomInternal: peer is null");
            return;
        }

        // CONNECTED means signaling is up; media may still be negotiating, which mIceConnected
        // tracks.
        setState(SessionState.CONNECTED);

        long delta = System.currentTimeMillis() - mCallStartTime;

        mSignalingParameters = params;
        Logger.debug(TAG, "Creating peer connection, delay=" + delta + "ms");
        // Hands the peer client and parameters to the controller; negotiation continues from
        // there.
        mSessionController.onCallState(this, mPeerConnectionClient, mSignalingParameters);
    }

    /**
     * Counts only an active Wi-Fi or Ethernet network; cellular or no network yields false.
     */
    private boolean hasNetworkConnection() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    private void setState(SessionState state) {
        Logger.debug(TAG, "setState:" + mState + " --> " + state);
        mState.set(state);

        // Should be called on mHandler
        for (SessionStateListener listener : mStateListeners) {
            // Listeners run synchronously inside the state change, so a listener calling back into
            // this manager runs before the caller's next step.
            listener.onSessionStateChanged(mState.get());
        }
    }

    /**
     * Runs when ICE connects; mIceConnected is already true by then.
     */
    private void onCallConnected() {
        final long delta = System.currentTimeMillis() - mCallStartTime;
        Logger.info(TAG, "Call connected: delay=" + delta + "ms");
        PeerConnectionClient peerClient = mPeerConnectionClient;
        // An ICE callback can arrive after teardown or after an error already ended the session.
        if (peerClient == null || mErrorOccurred) {
            Logger.warn(TAG, "Call is connected in closed or error state");
            return;
        }

        // Start statistics reporting.
        peerClient.startStatsReporting(true, CONNECTED_DELAY_MS);
    }

    // Disconnect from remote resources and dispose of local resources.
    private void endSession(final CloseCode disconnectReason) {
        // Callers set the resulting state themselves after this returns.
        releaseResources(disconnectReason);
    }

    /**
     * A remote hang-up always ends the session, unlike a remote client leaving, which matters only
     * before ICE connects.
     */
    private void onRemoteHangUp() {
        Logger.debug(TAG, "Remote end hung up; dropping PeerConnection");
        endSession(CloseCode.DISCONNECTED);
        setState(SessionState.DISCONNECTED);
    }

    private void releaseResources(CloseCode disconnectReason) {

        // The pending mirror request is cancelled and the controller told the close code while the
        // peer and room clients still exist; only then are both released and nulled.
        mirrorManager.cancelRequest();

        mSessionController.onCallEvent(this, disconnectReason);

        PeerConnectionClient peerClient = mPeerConnectionClient;
        if (peerClient != null) {
            peerClient.releasePeerConnection();
            // Nulling makes later timers and peer callbacks see the session as gone.
            mPeerConnectionClient = null;
        }

        RoomConnection client = mAppRtcClient;
        if (client != null) {
            client.release();
            // Nulling makes isCurrentClient reject any further callbacks from this room client.
            mAppRtcClient = null;
        }
    }

    @Override
    public void release() {
        // Only cancels a pending mirroring permission request; the session itself keeps running.
        mHandler.post(mirrorManager::cancelRequest);
    }

    // called on handler

    private void reportCallStart() {
        mTelemetry.onCallStart(getCurrentRoomId());
    }

    // called on handler

    private void reportCallEnd() {
        mTelemetry.onCallEnd(getCurrentRoomId());
    }

    private String getCurrentRoomId() {
        // Fallback when there is no room, the id is not base64, or decoding yields no token.
        String roomId = "none";
        if (this.roomParams != null && this.roomParams.roomId != null) {
            String encodeId = this.roomParams.roomId;
            AuthToken auth = null;
            try {
                // Decodes the room id as base64 and parses the result as an auth token; only
                // IllegalArgumentException is caught, so any other exception from decoding or
                // parsing reaches the caller.
                auth = AuthToken.fromJson2(new Base64Decoder(encodeId).decode());
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "roomId not base64");
            }
            if (auth != null) {
                roomId = auth.getAccountId();
            }
        }
        return roomId;
    }

    // called on handler

    private void handleConnectionError(String message) {
        // Only the first error of a session tears down; later errors from either client are
        // dropped until the next start resets the latch.
        if (!mErrorOccurred) {
            mErrorOccurred = true;
            Logger.error(TAG, "handleConnectionError: " + message);

            endSession(CloseCode.ERROR);

            setState(SessionState.DISCONNECTED);
        }
    }

    /**
     * Unlike releaseResources, leaves mAppRtcClient set, so isCurrentClient still accepts its
     * callbacks and a later teardown still releases it.
     */
    private void releaseClient() {
        RoomConnection client = mAppRtcClient;
        if (client != null) {
            client.pause();
            mAppRtcClient.disconnect();
        }
    }

    /**
     * Pauses without disconnecting; used when mirroring stops.
     */
    private void pauseClient() {
        RoomConnection client = mAppRtcClient;
        if (client != null) {
            client.pause();
        }
    }

    /**
     * After ICE has connected, a remote leaving the room is ignored here; the session then ends
     * only through ICE disconnect, hang-up, an error or a stop.
     */
    private void handleRemoteClientLeft() {
        Logger.debug(TAG, "onRemoteClientLeft, iceConnected: " + mIceConnected);
        // If remote client disconnected in the middle of connection, drop the connection
        if (!mIceConnected) {
            Logger.debug(TAG, "onRemoteClientLeft remote client left before rtc session was formed, dropping PeerConnection.");
            endSession(CloseCode.DISCONNECTED);
            setState(SessionState.DISCONNECTED);
        }
    }

    /**
     * Runs on the callback thread before anything is posted; a stale callback is dropped and
     * reported to the error reporter.
     */
    private boolean isCurrentClient(RoomConnection client) {
        boolean context = (client == mAppRtcClient);
        Logger.debug(TAG, "correct context: " + context);
        if (!context) {
            ErrorReporter.getInstance().captureMessage("apprtc: callback from old context");
        }
        return context;
    }

    @Override
    public void onConnected() {
        Logger.debug(TAG, "onConnected");

        mCallbacks.onConnected();
    }

    @Override
    public void onDisconnected() {
        Logger.debug(TAG, "onDisconnected");
    }

    @Override
    public void onRemoteDescriptionReceived(RoomConnection client, final SessionDescription sdp) {

        if (!isCurrentClient(client)) {
            return;
        }
        // The delay is taken on arrival, before the post.
        final long delta = System.currentTimeMillis() - mCallStartTime;
        mHandler.post(() -> onRemoteDescription(sdp, delta));
    }

    /**
     * Applies the remote SDP; as answerer, this is where an offer arriving after joining gets its
     * answer, while the initiator only applies the answer.
     */
    private void onRemoteDescription(final SessionDescription sdp, final long delta) {
        if (mPeerConnectionClient == null) {
            Logger.error(TAG, "Received remote SDP for non-initilized peer connection.");
            return;
        }
        Logger.debug(TAG, "Received remote " + sdp.type + ", delay=" + delta + "ms");
        mPeerConnectionClient.setRemoteDescription(sdp);
        // Relies on mSignalingParameters, stored when the room connected.
        if (!mSignalingParameters.initiator) {
            Logger.debug(TAG, "Creating ANSWER...");
            // Create answer. Answer SDP will be sent to offering client in
            // onLocalDescription event.
            mPeerConnectionClient.createAnswer();
        }
    }

    @Override
    public void onErrorCallback(String description) {
        postConnectionError(description);
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        mHandler.post(() -> addLocalIceCandidate(candidate));
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        mHandler.post(() -> removeLocalIceCandidates(candidates));
    }

    @Override
    public void onRemoteHungUpCallback(RoomConnection client) {

        if (!isCurrentClient(client)) {
            return;
        }

        mHandler.post(this::onRemoteHangUp);
    }

    @Override
    public void onIceCandidate(RoomConnection client, final IceCandidate candidate) {

        if (!isCurrentClient(client)) {
            return;
        }

        mHandler.post(() -> onRemoteIceCandidate(candidate));
    }

    @Override
    public void onIceCandidatesRemoved(RoomConnection client, final IceCandidate[] candidates) {

        if (!isCurrentClient(client)) {
            return;
        }

        mHandler.post(() -> onRemoteIceCandidatesRemoved(candidates));
    }

    // called by mHandler
    private void onRemoteIceCandidate(IceCandidate candidate) {
        PeerConnectionClient peerClient = mPeerConnectionClient;
        if (peerClient == null) {
            Logger.error(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }
        peerClient.addRemoteIceCandidate(candidate);
    }

    // called by mHandler
    private void onRemoteIceCandidatesRemoved(IceCandidate[] candidates) {
        PeerConnectionClient peerClient = mPeerConnectionClient;
        if (peerClient == null) {
            Logger.error(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
            return;
        }
        peerClient.removeRemoteIceCandidates(candidates);
    }

    @Override
    public void onSessionUpdate(RoomConnection client, ConnectionInfo info) {
        // Do nothing
    }

    @Override
    public void onRemoteClientLeft(RoomConnection client) {
        if (!isCurrentClient(client)) {
            return;
        }
        mHandler.post(this::handleRemoteClientLeft);
    }

    @Override
    public void onIceConnectedCallback() {
        final long delta = System.currentTimeMillis() - mCallStartTime;
        mHandler.post(() -> onIceConnected(delta));
    }

    private void onIceConnected(long delta) {
        Logger.debug(TAG, "ICE connected, delay=" + delta + "ms");
        mIceConnected = true;
        onCallConnected();
    }

    @Override
    public void onIceDisconnectedCallback() {
        mHandler.post(this::onIceDisconnected);
    }

    /**
     * Ends the session with the DISCONNECTED close code as soon as ICE reports disconnection.
     */
    private void onIceDisconnected() {
        Logger.debug(TAG, "ICE disconnected");
        mIceConnected = false;
        endSession(CloseCode.DISCONNECTED);
        setState(SessionState.DISCONNECTED);
    }

    @Override
    public void onPeerConnectionClosed() {
        Logger.debug(TAG, "onPeerConnectionClosed");

        mCallbacks.onPeerConnectionClosed();
    }

    @Override
    public void onStatsReport(final StatsReport[] reports) {
        mHandler.post(() -> onStatsReports(reports));
    }

    private void onStatsReports(StatsReport[] reports) {

        // Stats after an error or before ICE connects are ignored, so connectionType keeps its
        // earlier value.
        if (mErrorOccurred) {
            return;
        }

        if (!mIceConnected) {
            return;
        }

        for (StatsReport r : reports) {
            Logger.verbose(TAG, "stats: " + r);
        }
        updateConnectionType(reports);
    }

    /**
     * Without a selected candidate pair nothing changes. Otherwise the local and remote candidate
     * types are pushed to mCallbacks on every report, while relay listeners hear only a change.
     */
    private void updateConnectionType(StatsReport[] reports) {
        String selectedId = IceCandidateStats.getSelectedCandidatePairId(reports);
        Logger.debug(TAG, "conn_type: selectedId: " + selectedId);
        if (selectedId == null) {
            return;
        }
        connectionDetails = IceCandidateStats.getRemoteCandidateType(selectedId, reports);
        connectionType = IceCandidateStats.getLocalCandidateType(selectedId, reports);
        mCallbacks.onConnectionType(connectionType, connectionDetails);

        // try and detect relay
        boolean isRelay = IceCandidateStats.hasRelayCandidate(selectedId, reports);
        updateRelayState(isRelay);
        Logger.debug(TAG, "conn_type: relay: " + mRelayConnection);
    }

    /**
     * Marks ICE connected or not and sets the candidate types directly, without a stats report. Used
     * by a controller that takes over an existing connection. Runs on mHandler.
     */
    public void updateConnectionState(boolean iceConnected, String connectionType, String connectionDetails) {
        // Notifies neither mCallbacks nor relay listeners; setting iceConnected true also keeps
        // the formation timeout and a departing remote from ending the session.
        mIceConnected = iceConnected;
        this.connectionType = connectionType;
        this.connectionDetails = connectionDetails;
    }

    /**
     * Example: reports giving false, true, true, false notify listeners with true and then false;
     * the first false matches the initial value and notifies nobody.
     */
    private void updateRelayState(boolean isRelay) {
        if (isRelay != mRelayConnection) {
            // Should be called on mHandler
            Logger.debug(TAG, "onIsRelayChange:" + isRelay);
            for (RelayListener listener : mRelayListeners) {
                listener.onRelayChanged(isRelay);
            }
        }
        mRelayConnection = isRelay;
    }

    // called on handler

    private void sendLocalDescription(final SessionDescription sdp, final long delta) {
        // Once the room client is gone, the SDP is not sent.
        if (mAppRtcClient != null) {
            Logger.debug(TAG, "Sending " + sdp.type + ", delay=" + delta + "ms");
            // The initiator sends offers and the answerer sends answers.
            if (mSignalingParameters.initiator) {
                mAppRtcClient.sendOffer(sdp);
            } else {
                mAppRtcClient.sendAnswer(sdp);
            }
        }
        // A maximum of zero or less leaves the peer's bitrate setting untouched.
        if (mBitRateSettings.getMaxBitrate() > 0) {
            Logger.debug(TAG, "Set video maximum bitrate: " + mBitRateSettings.getMaxBitrate());
            mPeerConnectionClient.setVideoMaxBitrate(mBitRateSettings.getMaxBitrate());
        }
    }

    // called by mHandler
    private void addLocalIceCandidate(IceCandidate candidate) {
        RoomConnection client = mAppRtcClient;
        if (client != null) {
            client.sendLocalIceCandidate(candidate);
        }
    }

    // called by mHandler
    private void removeLocalIceCandidates(IceCandidate[] candidates) {
        RoomConnection client = mAppRtcClient;
        if (client != null) {
            client.sendRemovedCandidates(candidates);
        }
    }

    @Override
    public void start(int width, int height, int fps, MirroringProvider.StatusCallback callback) {
        // The width, height and fps become the mirror track's VideoFormat once permission is
        // granted.
        mHandler.post(() -> startMirroring(callback, width, height, fps));
    }

    // called on handler
    private void startMirroring(MirroringProvider.StatusCallback callback, int width, int height, int fps) {
        Logger.debug(TAG, "startMirroring");

        // Starts only in CONNECTED and only from STOPPED, so a second start while one is STARTING
        // or STARTED is refused.
        if (mState.get() != SessionState.CONNECTED) {
            callback.onResult(false, "request while not connected.");
            Logger.debug(TAG, "startMirroring requested mirroring while not connected.");
            return;
        }
        if (mirrorState != WebRtcCallManager.MirrorState.STOPPED) {
            callback.onResult(false, "mirroring isn't stopped.");
            return;
        }

        // Identifies this request so that a stale permission result is ignored.
        final Object token = new Object();
        this.mirrorToken = token;
        mirrorState = WebRtcCallManager.MirrorState.STARTING;

        // Drops any outstanding request before issuing the new one.
        mirrorManager.cancelRequest();

        // The permission result carries the Intent from which the screen capturer is built.
        mirrorManager.requestPermission((result, data, granted, errorMessage) -> {
            onMirrorPermissionResult(
                    callback,
                    token,
                    width,
                    height,
                    fps,
                    result,
                    data,
                    granted,
                    errorMessage);
        });
    }

    // called on handler

    private void onMirrorPermissionResult(MirroringProvider.StatusCallback callback,
                                          Object token,
                                          int width,
                                          int height,
                                          int fps,
                                          int result,
                                          Intent data,
                                          boolean granted,
                                          String error) {
        // Checked again because the session may have ended or been replaced while the request was
        // pending.
        if (mState.get() != SessionState.CONNECTED) {
            Logger.debug(TAG, "startMirroring mirroring permission request returned while not connection.");
            callback.onResult(false, "request returned while not connected.");
            return;
        }
        // Example: start with token A, stop, start again with token B; A's late result sees token
        // B and is refused, leaving the state to B's request.
        if (mirrorState != WebRtcCallManager.MirrorState.STARTING || token != mirrorToken) {
            Logger.debug(TAG, "startMirroring mirroring raise up was interrupted.");
            callback.onResult(false, "startMirroring mirroring raise up was interrupted.");
            return;
        }

        // A denial returns to STOPPED so a new start can be tried.
        if (!granted) {
            mirrorState = WebRtcCallManager.MirrorState.STOPPED;
            Logger.debug(TAG, "startMirroring mirroring permission request denied: " + error);
            callback.onResult(false, error);
            return;
        }

        Logger.debug(TAG, "startMirroring adding video track to peer connection");
        // The mirror track has no local renderer; its format comes from the start request.
        mPeerConnectionClient.addVideoTrack(VIDEO_TRACK_ID_MIRROR, mMediaCapturer.createCapturer(data), null,
                new PeerConnectionClient.VideoFormat(width, height, fps));
        mirrorState = WebRtcCallManager.MirrorState.STARTED;
        callback.onResult(true, "");

        // When mirroring was enabled at session start, the room client is paused and disconnected
        // once the mirror track is up.
        if (mirrorEnabled) {
            mHandler.post(() -> releaseClient());
        }
    }

    @Override
    public void stop(MirroringProvider.StatusCallback callback) {
        mHandler.post(() -> stopMirroring(callback));
    }

    /**
     * Runs on mHandler via stop().
     */
    private void stopMirroring(MirroringProvider.StatusCallback callback) {
        Logger.debug(TAG, "stopMirroring");

        // Unlike start, there is no mirror-state check: stopping while STARTING cancels the
        // request and makes its result fail the STARTING check, and stopping when already STOPPED
        // still removes the track id and reports success.
        if (mState.get() != SessionState.CONNECTED) {
            callback.onResult(false, "request while not connected.");
            Logger.debug(TAG, "stopMirroring requested mirroring while not connected.");
            return;
        }

        mirrorState = WebRtcCallManager.MirrorState.STOPPED;
        mirrorManager.cancelRequest();

        Logger.debug(TAG, "stopMirroring removing video track.");
        mPeerConnectionClient.removeVideoTrack(VIDEO_TRACK_ID_MIRROR);

        // Pauses the room client, without disconnecting it, when mirroring was enabled at session
        // start.
        if (mirrorEnabled) {
            mHandler.post(() -> pauseClient());
        }
        callback.onResult(true, "");
    }

    @Override
    public void setSize(int width, int height) {
        // Sizes sent while not CONNECTED are dropped rather than kept.
        mHandler.post(() -> forwardVideoSize(width, height));
    }

    private void forwardVideoSize(int width, int height) {
        if (mState.get() != SessionState.CONNECTED) {
            return;
        }
        mPeerConnectionClient.setVideoSize(width, height);
    }

    @Override
    public void configure(int width, int height, int fps) {
        // Forwards the values to the peer client's sendVideoFrame for the mirror track, only while
        // CONNECTED.
        mHandler.post(() -> sendMirrorFrame(width, height, fps));
    }

    /**
     * Calls the current peer client directly without posting, so it needs an active session.
     */
    public void closePeerConnection() {
        mPeerConnectionClient.closePeerConnection();
    }

    public void restartIce() {
        mPeerConnectionClient.restartIce();
    }

    @Override
    public void onClientConnected(RoomConnection client, final RoomConnection.SignalingParameters params) {
        if (!isCurrentClient(client)) {
            return;
        }
        mHandler.post(() -> onConnectedToRoom(params));
    }

    @Override
    public void onClientError(RoomConnection client, String description) {
        if (!isCurrentClient(client)) {
            return;
        }

        postConnectionError(description);
    }

    /**
     * Errors from both the peer and the room client funnel through here.
     */
    private void postConnectionError(String description) {
        mHandler.post(() -> handleConnectionError(description));
    }

    private void sendMirrorFrame(int width, int height, int fps) {
        if (mState.get() != SessionState.CONNECTED) {
            return;
        }
        mPeerConnectionClient.sendVideoFrame(WebRtcCallManager.VIDEO_TRACK_ID_MIRROR, width, height, fps);
    }

    public void stopSessionAsync(boolean unpair, SessionCallback callback) {
        // Telemetry end is reported on the calling thread before teardown is queued, even when no
        // session is active.
        reportCallEnd();

        mHandler.post(() -> stopSessionAndNotify(unpair, callback));
    }

    // called on Handler

    private void stopSessionAndNotify(boolean unpair, SessionCallback callback) {
        // The callback gets Ok even when there was nothing to stop.
        stopSessionInternal(unpair);
        callback.onResult(SessionResult.Ok);
    }

    // runs on handler

    private void stopSessionInternal(boolean unpair) {
        Logger.debug(TAG, "stopSessionInternal");

        // Stopping in READY or DISCONNECTED has no effect, so repeated stops change nothing.
        if (mState.get() != SessionState.READY &&
                mState.get() != SessionState.DISCONNECTED) {
            // Listeners see DISCONNECTING, then DISCONNECTED once the clients are released.
            setState(SessionState.DISCONNECTING);
            endSession(unpair ? CloseCode.UNPAIR : CloseCode.USER_REQUESTED);
            setState(SessionState.DISCONNECTED);
        }
    }

    /**
     * Listener which informs users of changes to the state of the rtc connection
     */
    @FunctionalInterface
    public interface SessionStateListener {
        /**
         * Called on mHandler from inside setState.
         */
        void onSessionStateChanged(SessionState state);
    }

    /**
     * Listener which informs users of changes to the connection being on a relay for the rtc connection
     */
    @FunctionalInterface
    public interface RelayListener {
        /**
         * Called on mHandler only when the relay flag changes.
         */
        void onRelayChanged(boolean isRelay);
    }

    /**
     * Mirroring lifecycle within one session; see mirrorState.
     */
    enum MirrorState {
        STARTING,
        STARTED,
        STOPPED
    }

    /**
     * Outcome of startSession; the stop paths report only Ok.
     */
    public enum SessionResult {
        Ok,
        AlreadyConnectedWithThisInstanceId,
        IncorrectRoomId,
        AlreadyConnectedWithThisRoomId,
    }

    /**
     * Normal path runs READY, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED; errors,
     * timeouts, hang-ups and an invalid room id jump to DISCONNECTED without DISCONNECTING. A new
     * session may start from READY or DISCONNECTED without a teardown.
     */
    public enum SessionState {
        READY,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }

    @FunctionalInterface
    public interface SessionCallback {
        void onResult(SessionResult result);
    }

    @FunctionalInterface
    public interface SessionStarter {
        /**
         * Passed to the ConnectionController when it is attached; it receives the remote and local
         * RPC servers and a callback for the result.
         */
        void start(AbsRpcServer remoteServer, AbsRpcServer localServer, SessionCallback callback);
    }
}
