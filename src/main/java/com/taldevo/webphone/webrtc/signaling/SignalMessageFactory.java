/*
 * Builds each outgoing signaling message as a JSONObject: room join and leave, SDP offer and
 * answer, single and batched ICE candidates, ready, status, ping and room messages. wrapMessage
 * takes a message that is already built, and reportError returns nothing.
 */
package com.taldevo.webphone.webrtc.signaling;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface SignalMessageFactory {
    JSONObject createJoinRoomRequest(String roomId);

    JSONObject createIceCandidateMessage(IceCandidate candidate);

    JSONObject createReadyMessage();

    JSONObject createStatusMessage();

    JSONObject createAnswerMessage(SessionDescription sdp);

    JSONObject createPingMessage();

    JSONObject createIceCandidatesMessage(IceCandidate[] candidates);

    JSONObject createOfferMessage(SessionDescription sdp);

    JSONObject createRoomMessage(String roomId);

    void reportError(String message);

    JSONObject createLeaveRoomRequest();

    JSONObject wrapMessage(JSONObject m);
}
