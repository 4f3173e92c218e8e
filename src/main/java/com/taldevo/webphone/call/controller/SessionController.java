/*
 * Drives one support call over WebRtcCallManager and reports it to the call view through a
 * CallEventListener. The constructor registers this controller with the holder and as the state
 * listener, and release() undoes both. connect() resets the call flags, registers onEndCall with
 * CallLog and starts the session. Session state changes show the Accept control before acceptance
 * and tear the views down on DISCONNECTED. The nested RemoteCommands gets the support side's
 * commands and keeps the pointer state that its methods share. Fields written from more than one
 * thread are volatile.
 */
package com.taldevo.webphone.call.controller;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.taldevo.webphone.connect.CallLog;
import com.taldevo.webphone.discovery.analytics.Analytics;
import com.taldevo.webphone.support.call.CallController;
import com.taldevo.webphone.support.call.CallControllerHolder;
import com.taldevo.webphone.support.call.SupportCallContracts;
import com.taldevo.webphone.webrtc.ConnectionController;
import com.taldevo.webphone.webrtc.WebRtcCallManager;
import com.taldevo.webphone.webrtc.signaling.MediaConfigs;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import app.log.Logger;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

/**
 * A support call: joins the support room, offers the Accept control once connected, then shows the
 * support side's video. The support side's commands arrive through
 * getStatsListener() and are shown by the service's overlays and the call view.
 */
public class SessionController implements SupportCallContracts.CallViewCallbacks, CallController,
        WebRtcCallManager.SessionStateListener {

    private static final String TAG = "SessionController";

    private final WebRtcCallManager callManager;
    private final ConnectionController connectionController;
    private final CallControllerHolder holder;
    private final SignalingControllerFactory signalingFactory;
    private final CallLog callLog;
    private final Analytics analytics;
    private final Point screenSize;
    /**
     * Created once per controller; its methods read and write this controller's volatile fields.
     */
    private final CallController.StatsListener statsListener = new RemoteCommands();

    /**
     * May be null until set; each use copies it to a local first, so a concurrent reset between
     * the null check and the call cannot make the call fail.
     */
    @Nullable
    private volatile SupportCallContracts.CallEventListener eventListener;
    @Nullable
    private volatile SupportCallContracts.GestureListener gestureListener;
    /**
     * Reset by connect() and set once by onAccept, so a later CONNECTED state does not show the
     * Accept control again.
     */
    private volatile boolean accepted;
    /**
     * Flipped only while connected, and each new value is passed to setVideoMuted.
     */
    private volatile boolean muted;
    /** Whether the support side shows its pointer, and where it last put it. */
    private volatile boolean pointerShown;
    /**
     * Null until the first movePointer, so showPointer before any move draws nothing.
     */
    @Nullable
    private volatile Point pointerPosition;

    public SessionController(WebRtcCallManager callManager, ConnectionController connectionController,
                             CallControllerHolder holder, SignalingControllerFactory signalingFactory,
                             CallLog callLog, Analytics analytics, Point screenSize) {
        this.callManager = callManager;
        this.connectionController = connectionController;
        this.holder = holder;
        this.signalingFactory = signalingFactory;
        this.callLog = callLog;
        this.analytics = analytics;
        this.screenSize = screenSize;
        // Both registrations are reversed in release(); without that call, the holder and the call
        // manager keep referring to this controller.
        holder.setController(this);
        callManager.registerStateListener(this);
    }

    @Override
    public void setCallEventListener(SupportCallContracts.CallEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setGestureListener(SupportCallContracts.GestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public void connect(String cookies, String roomId, String instanceId) {
        accepted = false;
        muted = false;
        // Lets CallLog.endCall hang up this call; it is cleared again on DISCONNECTED or in
        // release().
        callLog.onCallStarted(this::onEndCall);
        // The factory sends the cookies to the signaling server as its Cookie header.
        callManager.startSession(roomId, instanceId, signalingFactory.withRoomId(cookies), connectionController,
                MediaConfigs.createHdMediaConfig(),
                (remoteServer, localServer, callback) -> callback.onResult(WebRtcCallManager.SessionResult.Ok),
                result -> Logger.debug(TAG, "startSession: " + result),
                EglBase.create());
    }

    @Override
    public void bindRemoteView(SurfaceViewRenderer renderer) {
        callManager.attachRemoteRenderer(renderer, () -> Logger.debug(TAG, "first remote frame"));
    }

    @Override
    public void onAccept() {
        // A second tap, or a tap before the session is CONNECTED, does nothing.
        if (accepted || !isConnected()) {
            return;
        }
        accepted = true;
        SupportCallContracts.CallEventListener listener = eventListener;
        if (listener != null) {
            listener.onHideControl();
            listener.onShowVideo();
            listener.onRefreshCallEvents();
        }
    }

    @Override
    public void onMuteToggle() {
        if (!isConnected()) {
            return;
        }
        muted = !muted;
        // The manager gets the flipped value, for example true on the first toggle after
        // connect().
        callManager.setVideoMuted(muted);
        SupportCallContracts.CallEventListener listener = eventListener;
        if (listener != null) {
            listener.onRefreshCallEvents();
        }
    }

    @Override
    public void onSpeakerToggle() {
        // Reads the current speakerphone state and sets its opposite.
        callManager.setSpeakerphoneOn(!callManager.isSpeakerphoneOn());
    }

    @Override
    public void onReject() {
        hangUp();
    }

    @Override
    public void onEndCall() {
        hangUp();
    }

    @Override
    public void release() {
        callManager.unregisterStateListener(this);
        // Clears the holder only if it still points here, so a controller registered later is
        // kept.
        if (holder.getController() == this) {
            holder.setController(null);
        }
        callLog.onCallEnded();
        callManager.releaseSession(false);
    }

    @Override
    public CallController.StatsListener getStatsListener() {
        return statsListener;
    }

    @Override
    public WebRtcCallManager.SessionState getSessionState() {
        return callManager.getSessionState();
    }

    @Override
    public void onSessionStateChanged(WebRtcCallManager.SessionState state) {
        SupportCallContracts.CallEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        listener.onSessionStateChanged(state);
        // The control appears only before acceptance; a CONNECTED state after Accept leaves it
        // hidden.
        if (state == WebRtcCallManager.SessionState.CONNECTED && !accepted) {
            listener.onShowControl();
        } else if (state == WebRtcCallManager.SessionState.DISCONNECTED) {
            // Clears the registered hang-up, so a later CallLog.endCall does nothing for this
            // call.
            callLog.onCallEnded();
            listener.onRemoveViews();
            listener.onCallEnded();
        }
        // Runs for every state, including those that match neither branch.
        listener.onRefreshCallEvents();
    }

    private boolean isConnected() {
        return callManager.getSessionState() == WebRtcCallManager.SessionState.CONNECTED;
    }

    private void hangUp() {
        // The result of stopping is only logged; the views are removed when the DISCONNECTED state
        // arrives.
        callManager.stopSession(result -> Logger.debug(TAG, "stopSession: " + result));
    }

    /**
     * The support side's commands, from the data channel's thread.
     */
    private final class RemoteCommands implements CallController.StatsListener {

        @Override
        public void setScreenShareTutorial(boolean shown) {
            // The tutorial flag is only logged; nothing is shown.
            Logger.debug(TAG, "screen share tutorial shown=" + shown);
        }

        @Override
        public void showQrCode(String url) {
            // The QR code's URL is shown as plain message text.
            showMessage(url);
        }

        @Override
        public void setOverlayText(String text) {
            showMessage(text);
        }

        /** The pointer follows while it is shown; a hidden one appears where it was last moved. */
        @Override
        public void movePointer(double x, double y) {
            // Coordinates round to the nearest pixel, with halves going up; for example, 10.5
            // gives 11 and 10.4 gives 10.
            Point position = new Point((int) Math.round(x), (int) Math.round(y));
            // Stored even while the pointer is hidden, so showPointer can place it at the latest
            // spot.
            pointerPosition = position;
            SupportCallContracts.CallEventListener listener = eventListener;
            if (pointerShown && listener != null) {
                listener.onMovePointer(position);
            }
        }

        @Override
        public void showPointer() {
            // Marks the pointer shown and, if it has a stored position, draws it there at once.
            pointerShown = true;
            Point position = pointerPosition;
            SupportCallContracts.CallEventListener listener = eventListener;
            if (position != null && listener != null) {
                listener.onMovePointer(position);
            }
        }

        @Override
        public void hidePointer() {
            pointerShown = false;
            SupportCallContracts.CallEventListener listener = eventListener;
            if (listener != null) {
                listener.onHidePointer();
            }
        }

        @Override
        public void pointerDown(double x, double y) {
            SupportCallContracts.GestureListener view = gestureListener;
            if (view != null) {
                // A press goes to the gesture listener as a click at the rounded point, not to the
                // event listener.
                view.onClick(new Point((int) Math.round(x), (int) Math.round(y)));
            }
        }

        /** The pointer stays where the press ends. */
        @Override
        public void pointerUp(double x, double y) {
            // Goes through movePointer, which stores the end point and moves the pointer only if
            // it is shown.
            movePointer(x, y);
        }

        @Override
        public void showEmoji(String emoji) {
            SupportCallContracts.CallEventListener listener = eventListener;
            if (listener != null) {
                listener.onShowEmoji(emoji);
            }
        }

        @Override
        public void showEmojiVideo(String videoUrl) {
            SupportCallContracts.CallEventListener listener = eventListener;
            if (listener != null) {
                listener.onShowEmojiVideo(videoUrl);
            }
        }

        private void showMessage(String message) {
            SupportCallContracts.CallEventListener listener = eventListener;
            if (listener != null) {
                listener.onShowMessage(message);
            }
        }
    }
}
