/*
 * Runs the initiator side of room signaling on top of SignalingController. It supplies the
 * initiator role, subscribes to the listener-left and room-published socket events, and turns the
 * join-room acknowledgement into signaling parameters. Once authenticated, it either discovers
 * listeners or joins a room, depending on roomParameters. The socket events are forwarded to the
 * base class through notifyClientLeft and notifyRoomPublished.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;

import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;
import com.taldevo.webphone.webrtc.protocol.JoinRoomResponse;

import app.log.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiatorSignalingController extends SignalingController {
    private static final String LISTENER_LEFT_EVENT = "listenerLeft";
    private static final String ROOM_PUBLISHED_EVENT = "roomPublished";
    private static final String TAG = "InitiatorSignalingController";
    private static final String INITIATOR_ROLE = "initiator";

    public InitiatorSignalingController(SignalUriSource signalUriSource, SignalMessageFactory signalMessageFactory, Authenticator authenticator, String roomId, RoomConnection.ConnectionEvents callback, Context context) {
        super(signalUriSource, signalMessageFactory, authenticator, roomId, callback, context);
    }

    @Override
    protected void registerListeners() {
        // The event names are written as literals here and match LISTENER_LEFT_EVENT and
        // ROOM_PUBLISHED_EVENT above.
        socket.on("listenerLeft", args -> {
            onListenerLeft(args);
        }).on("roomPublished", args -> {
            onRoomPublished(args);
        });
    }

    private void onListenerLeft(Object[] args) {
        // args may be null; the log then shows an empty info string, and the client-left notice is
        // sent either way.
        Logger.debug(TAG, "client left the room, info: " + (args != null ? Arrays.toString(args) : ""));
        notifyClientLeft();
    }

    private void onRoomPublished(Object[] args) {
        Logger.debug(TAG, "received room");
        // Expects the first argument to be a JSONObject; an empty array or another type throws
        // here before any notice is sent.
        JSONObject roomIdJson = (JSONObject) args[0];
        Logger.debug(TAG, "roomPublished: " + roomIdJson);
        // The listener id comes from instanceId, else from sender, else it is empty. For example,
        // {"sender":"s1"} gives "s1" and {} gives "".
        String listenerSid = roomIdJson.optString("instanceId", "");
        if(listenerSid.isEmpty()) {
            listenerSid = roomIdJson.optString("sender", "");
        }
        // optString returns "" for a missing sid or room, so these two values are never null.
        notifyRoomPublished(listenerSid, roomIdJson.optString("sid"), roomIdJson.optString("room"));
    }

    /**
     * The initiator takes no action when a room is created.
     */
    @Override
    protected void onRoomCreated() {

    }

    @Override
    protected String getRole() {
        return INITIATOR_ROLE;
    }

    @Override
    protected RoomConnection.SignalingParameters parseJoinRoomAck(Object[] args) {
        Logger.debug(TAG, "onJoinRoomCallback");
        // An acknowledgement with any count of arguments other than two yields null parameters.
        if (args.length != 2) {
            return null;
        }

        // the second ack argument holds the join room response
        JSONObject ack = (JSONObject) args[1];
        Logger.debug(TAG, "onJoinRoomCallback: got ack ice: " + args[1]);
        // A response that fails to parse is printed and yields null, the same result as a wrong
        // argument count.
        JoinRoomResponse res = null;
        try {
            res = JoinRoomResponse.parse(ack.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Only the parsed ICE servers and the listener SID come from the response; the other
        // arguments are fixed.
        return new RoomConnection.SignalingParameters(res.getIceServers(), true, res.getListenerSid(), null, null, null, null);
    }

    @Override
    protected void onAuthenticated() {
        Logger.debug(TAG, "onAuthenticated");

        // Without room parameters nothing is requested and the push token is not updated.
        if (roomParameters == null) {
            return;
        }

        // Each call does exactly one of the two: a discovery for discoverRoomId or a join of
        // joinRoomId.
        if(roomParameters.discover) {
            discoverListeners(roomParameters.discoverRoomId);
        } else {
            joinRoom(roomParameters.joinRoomId);
        }

        // Runs only after the discovery or join request has been issued.
        PushTokenUpdater.updatePushToken(context);
    }
}
