/*
 * Signaling role that creates and publishes a room for others to reach, connecting under the
 * socket path "listener". After authentication it creates a room and publishes it once created. It
 * republishes whenever a "discover" event carries a "sid". The server's "joined" event is treated
 * as the join acknowledgement, and the id from it is handed to the message factory for later
 * outgoing messages.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;

import app.log.Logger;

import com.taldevo.webphone.webrtc.protocol.JoinRoomResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerSignalingController extends SignalingController {

    private static final String TAG6 = "ListenerSignalingController";
    private static final String DISCOVER_EVENT = "discover";
    private static final String JOINED_EVENT = "joined";
    public static final String LISTENER_ROLE = "listener";

    public ListenerSignalingController(SignalUriSource serverUriSource,
                                       SignalMessageFactory messageFactory,
                      Authenticator tokenProvider,
                                       String extraCookie,
                      ConnectionEvents eventListener,
                      Context context) {
        super(serverUriSource, messageFactory, tokenProvider, extraCookie, eventListener, context);
    }

    @Override
    protected void onAuthenticated() {
        createRoom();
    }

    @Override
    protected void onRoomCreated() {
        publishRoom();
    }

    /**
     * Both handlers are called on the socket thread. onJoinRoomAck hands its work to the executor,
     * while onDiscoverResponse calls publishRoom directly.
     */
    @Override
    protected void registerListeners() {
        socket
                .on(DISCOVER_EVENT, args -> onDiscoverResponse(args))
                .on(JOINED_EVENT, this::onJoinRoomAck);
    }

    /**
     * The payload is taken from the last argument. No arguments, or a payload that fails to parse,
     * yields null, which handleJoinedRoom reports as "Failed to connect to room".
     */
    @Override
    protected SignalingParameters parseJoinRoomAck(Object[] args) {
        Logger.debug(TAG6, "onJoinRoomCallback");

        if (args.length <= 0) {
            return null;
        }
        JSONObject json = (JSONObject)args[args.length - 1];
        Logger.debug(TAG6, "onJoinRoomCallback: got ack ice: " + args[args.length - 1]);

        JoinRoomResponse response;
        try {
            response = JoinRoomResponse.parse(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Stores the response id in the factory, so later pings, ready messages and wrapped
        // signals carry it.
        messageFactory.reportError(response.getId());
        return new SignalingParameters(response.getIceServers(), false, response.getListenerSid(), null, null, null , null);
    }

    @Override
    protected String getRole() {
        return LISTENER_ROLE;
    }

    /**
     * Events with other than exactly one argument are ignored. A payload that is not a JSONObject
     * throws ClassCastException, which is caught and printed like any other exception here.
     */
    private void onDiscoverResponse(Object[] args) {
        if (args.length == 1) {
            Logger.debug(TAG6, "onDiscover: " + args[0]);
            JSONObject json = null;
            try {
                json = (JSONObject) args[0];
                if (json.has("sid")) {
                    publishRoom();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
