/*
 * Connects the service's session commands to a shared call manager and turns the manager's state
 * events into service callbacks. The constructor subscribes to the manager at once, so state
 * events can arrive before setCallbacks; until then they are dropped. release cancels the
 * subscription and clears the callbacks, and after that nothing reaches the service.
 */
package com.taldevo.webphone.auxsession;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.taldevo.webphone.permissions.feature.PermissionFeatures;
import com.taldevo.webphone.webrtc.RpcChannelController;
import com.taldevo.webphone.webrtc.WebRtcCallManager;
import com.taldevo.webphone.webrtc.signaling.MediaConfigs;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import app.log.Logger;

import org.webrtc.EglBase;

/**
 * Runs the aux support session on a call manager and reports its states to the service: every
 * state but DISCONNECTED updates the notification, DISCONNECTED ends the foreground.
 */
public class AuxSessionPresenter implements AuxSessionContract.AuxSessionController,
        WebRtcCallManager.SessionStateListener {

    private static final String TAG = "AuxSessionPresenter";

    private final WebRtcCallManager callManager;
    private final SignalingControllerFactory signalingFactory;
    private final PermissionFeatures permissions;
    /**
     * Null before setCallbacks and after release. Each reader first copies it to a local, so the
     * null check and the call use the same object.
     */
    @Nullable
    private AuxSessionContract.AuxSessionCallbacks callbacks;

    public AuxSessionPresenter(WebRtcCallManager callManager, SignalingControllerFactory signalingFactory,
                               PermissionFeatures permissions) {
        this.callManager = callManager;
        this.signalingFactory = signalingFactory;
        this.permissions = permissions;
        callManager.registerStateListener(this);
    }

    @Override
    public void setCallbacks(AuxSessionContract.AuxSessionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The starter lambda answers Ok at once and the start result is only logged. The service
     * learns how the session goes only through onSessionStateChanged.
     */
    @Override
    public void connect(String roomId, RpcChannelController channelController, EglBase eglBase) {
        // The aux session has no RPC servers, so the starter is never asked for them.
        callManager.startSession(roomId, null, signalingFactory, channelController,
                MediaConfigs.createHdMediaConfig(),
                (remoteServer, localServer, callback) -> callback.onResult(WebRtcCallManager.SessionResult.Ok),
                result -> Logger.debug(TAG, "startSession: " + result),
                eglBase);
    }

    @Override
    public void disconnect() {
        callManager.stopSession(result -> Logger.debug(TAG, "stopSession: " + result));
    }

    @Override
    public void release() {
        // Unsubscribing and clearing the callbacks before releaseSession means a state change
        // fired during the release cannot reach the service.
        callManager.unregisterStateListener(this);
        callbacks = null;
        callManager.releaseSession(false);
    }

    @Override
    public void onScreenSizeChanged() {
        AuxSessionContract.AuxSessionCallbacks current = callbacks;
        // Without callbacks there is no screen size to ask for, so the manager keeps its previous
        // size.
        if (current != null) {
            Point size = current.getScreenSize();
            callManager.setSize(size.x, size.y);
        }
    }

    @Override
    public void onSessionStateChanged(WebRtcCallManager.SessionState state) {
        AuxSessionContract.AuxSessionCallbacks current = callbacks;
        if (current == null) {
            return;
        }
        if (state == WebRtcCallManager.SessionState.DISCONNECTED) {
            current.onStopRequested();
        } else {
            current.onConnectionStateChanged(state);
        }
    }
}
