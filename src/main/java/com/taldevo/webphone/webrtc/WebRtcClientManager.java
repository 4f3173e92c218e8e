/*
 * Discovery runs over at most one RoomConnection at a time, made by the SignalingControllerFactory
 * with this object receiving its events. start replaces any earlier connection, then connects with
 * discover parameters aimed at "listeners". A published room arrives in onSessionUpdate, is
 * checked against the current connection, then posted to the main handler and checked again there.
 * The listener and connection fields are volatile because signaling callbacks, the main thread and
 * start/stop callers all touch them.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.taldevo.webphone.webrtc.datachannel.RoomConnection;
import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

import app.log.Logger;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * PC discovery: while started, an initiator signaling connection asks the account's listeners
 * (the PCs) to publish their rooms and hands each published room to the listener, on the main
 * thread. Only rooms from the current connection are reported.
 */
public class WebRtcClientManager implements RoomConnection.ConnectionEvents {

    private static final String TAG = "WebRtcClientManager";
    private static final String DISCOVER_TARGET = "listeners";

    /**
     * Receives each room a PC publishes.
     */
    @FunctionalInterface
    public interface RoomPublishedListener {
        void onRoomPublished(ConnectionInfo info);
    }

    private final Context context;
    private final SignalingControllerFactory factory;
    private final Handler mainHandler;
    @Nullable
    private volatile RoomPublishedListener listener;
    @Nullable
    private volatile RoomConnection connection;

    public WebRtcClientManager(Context context) {
        this.context = context;
        this.factory = new SignalingControllerFactory(0, 0);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * There is a single listener slot, so a second call replaces the first listener.
     */
    public void addListener(RoomPublishedListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Starts discovery; a running discovery is replaced.
     */
    public void start() {
        // The old connection is disconnected and cleared first. Its late events then fail the
        // identity check in onSessionUpdate.
        stop();
        RoomConnection.ConnectionParams params = new RoomConnection.ConnectionParams(null);
        params.discover = true;
        params.discoverTarget = DISCOVER_TARGET;
        params.discoverRoomId = DISCOVER_TARGET;
        RoomConnection newConnection = factory.createController(this, context);
        // The field is set before connect, so events that fire during connect already match the
        // current connection.
        connection = newConnection;
        newConnection.connect(params);
    }

    public void stop() {
        // The field is cleared before disconnect, so events raised while disconnecting are
        // compared against null and dropped.
        RoomConnection current = connection;
        connection = null;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public void onSessionUpdate(RoomConnection client, ConnectionInfo info) {
        // Rooms from a stopped or replaced connection are ignored here, on the signaling thread.
        if (client != connection) {
            return;
        }
        Logger.debug(TAG, "room published");
        mainHandler.post(() -> {
            RoomPublishedListener current = listener;
            // The check is repeated on the main thread because stop or start may run between post
            // and run. The listener is copied into a local first because removeListener may clear
            // it at any time.
            if (current != null && client == connection) {
                current.onRoomPublished(info);
            }
        });
    }

    @Override
    public void onClientError(RoomConnection client, String description) {
        // An error is only logged. The connection is kept and discovery is not restarted.
        Logger.warn(TAG, "discovery error: " + description);
    }

    /**
     * Discovery only needs published rooms, so this callback and the ones below do nothing.
     */
    @Override
    public void onClientConnected(RoomConnection client, RoomConnection.SignalingParameters params) {
    }

    @Override
    public void onRemoteDescriptionReceived(RoomConnection client, SessionDescription sdp) {
    }

    @Override
    public void onIceCandidate(RoomConnection client, IceCandidate candidate) {
    }

    @Override
    public void onIceCandidatesRemoved(RoomConnection client, IceCandidate[] candidates) {
    }

    @Override
    public void onRemoteHungUpCallback(RoomConnection client) {
    }

    @Override
    public void onRemoteClientLeft(RoomConnection client) {
    }
}
