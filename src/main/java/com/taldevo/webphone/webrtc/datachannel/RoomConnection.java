package com.taldevo.webphone.webrtc.datachannel;

import androidx.annotation.Nullable;

import com.taldevo.webphone.webrtc.ConnectionInfo;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * A signaling room: joins it, carries SDP and ICE candidates to the remote side and reports what
 * the room says through ConnectionEvents.
 */
public interface RoomConnection {

    /**
     * Joins the room named by the parameters.
     */
    void connect(ConnectionParams params);

    /**
     * Leaves the room and closes the signaling connection.
     */
    void disconnect();

    /**
     * Stops reporting room events; signals can still be sent.
     */
    void pause();

    /**
     * Ends the room connection for good, at the end of a session.
     */
    void release();

    void renegotiate();

    void requestTransceiver();

    void sendOffer(SessionDescription sdp);

    void sendAnswer(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendRemovedCandidates(IceCandidate[] candidates);

    /**
     * Which room to join, or which room to discover listeners in. A plain room id is joined.
     */
    class ConnectionParams {
        public final String roomId;
        public final String joinRoomId;
        public boolean discover;
        @Nullable
        public String discoverTarget;
        @Nullable
        public String discoverRoomId;

        public ConnectionParams(String roomId) {
            this.roomId = roomId;
            this.joinRoomId = roomId;
        }
    }

    /**
     * What the room hands over once joined: the ICE servers, whether this side makes the offer,
     * the remote session id and, when the room already holds them, the remote description and ICE
     * candidates. The room gives no signal URLs of its own (the controller's socket carries every
     * signal), so those two arguments are not kept.
     */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        @Nullable
        public final String remoteSessionId;
        @Nullable
        public final SessionDescription remoteDescription;
        @Nullable
        public final List<IceCandidate> remoteIceCandidates;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator,
                                   @Nullable String remoteSessionId, @Nullable String signalUrl,
                                   @Nullable String signalPostUrl,
                                   @Nullable SessionDescription remoteDescription,
                                   @Nullable List<IceCandidate> remoteIceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.remoteSessionId = remoteSessionId;
            this.remoteDescription = remoteDescription;
            this.remoteIceCandidates = remoteIceCandidates;
        }
    }

    /**
     * Room events. Each carries the room connection that raised it, so a listener can drop events
     * of a connection it no longer uses.
     */
    interface ConnectionEvents {
        void onClientConnected(RoomConnection client, SignalingParameters params);

        void onRemoteDescriptionReceived(RoomConnection client, SessionDescription sdp);

        void onIceCandidate(RoomConnection client, IceCandidate candidate);

        void onIceCandidatesRemoved(RoomConnection client, IceCandidate[] candidates);

        void onRemoteHungUpCallback(RoomConnection client);

        void onClientError(RoomConnection client, String description);

        void onRemoteClientLeft(RoomConnection client);

        void onSessionUpdate(RoomConnection client, ConnectionInfo info);
    }
}
