/*
 * Builds the JSON payloads that SignalingController emits over socket.io, one method per message
 * kind, and wraps each outgoing signal in an envelope. The only state is clientId, which
 * reportError sets from the join acknowledgement. Once it is set, it is added as "id" to ping,
 * ready and wrapped messages. ICE candidates use two key shapes: sdpMid/sdpMLineIndex nested under
 * "candidate" for a single candidate, and id/label inside arrays for removals. These match the two
 * parsers in SignalingController.
 */
package com.taldevo.webphone.webrtc.signaling;

import app.util.IdValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class JsonMessageBuilder implements SignalMessageFactory {

    private String clientId = null;

    /**
     * Turns the checked JSONException from JSONObject.put into an unchecked RuntimeException, so
     * the builders need no try blocks; put fails, for example, on a NaN number.
     */
    protected static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the label/id key names that SignalingController.parseCandidate reads back, e.g.
     * {"label":0,"id":"audio","candidate":"..."}.
     */
    protected static JSONObject toJsonCandidate(final IceCandidate candidate) {
        JSONObject json = new JSONObject();
        putJson(json, "label", candidate.sdpMLineIndex);
        putJson(json, "id", candidate.sdpMid);
        putJson(json, "candidate", candidate.sdp);
        return json;
    }

    @Override
    public JSONObject createJoinRoomRequest(String roomToken) {
        JSONObject json = new JSONObject();
        putJson(json, "roomToken", roomToken);
        return json;
    }

    @Override
    public JSONObject createLeaveRoomRequest() {
        return new JSONObject();
    }

    /**
     * Nests the candidate under "candidate" with sdpMid/sdpMLineIndex keys and no "type". The
     * receiving side recognises this shape by the non-empty "candidate" field and reads it with
     * parseSpecialCandidate.
     */
    @Override
    public JSONObject createIceCandidateMessage(IceCandidate candidate) {
        JSONObject json = new JSONObject();
        putJson(json, "sdpMLineIndex", candidate.sdpMLineIndex);
        putJson(json, "sdpMid", candidate.sdpMid);
        putJson(json, "candidate", candidate.sdp);
        JSONObject eventJson = new JSONObject();
        putJson(eventJson, "candidate", json);
        return eventJson;
    }

    /**
     * The message is tagged "remove-candidates", which processSignalMessage routes to
     * onIceCandidatesRemoved; an empty array gives an empty "candidates" list.
     */
    @Override
    public JSONObject createIceCandidatesMessage(IceCandidate[] candidates) {
        JSONObject json = new JSONObject();
        putJson(json, "type", "remove-candidates");
        JSONArray jsonArray = new JSONArray();
        for (final IceCandidate candidate : candidates) {
            jsonArray.put(toJsonCandidate(candidate));
        }
        putJson(json, "candidates", jsonArray);
        return json;
    }

    /**
     * Only stores the id. ListenerSignalingController passes the id from its join acknowledgement,
     * and later ping, ready and wrapped messages include it.
     */
    @Override
    public void reportError(String id) {
        clientId = id;
    }

    @Override
    public JSONObject createStatusMessage() {
        return new JSONObject();
    }

    /**
     * Leaves "sid" out when IdValidator.isEmpty reports the value empty, so an empty id produces
     * {}.
     */
    @Override
    public JSONObject createRoomMessage(String sid) {
        JSONObject json = new JSONObject();
        if (!IdValidator.isEmpty(sid)) {
            putJson(json, "sid", sid);
        }
        return json;
    }

    /**
     * Tags the description "offer"; SignalingController.sendOfferSignal sends through this method,
     * so its offers arrive with type "offer".
     */
    @Override
    public JSONObject createAnswerMessage(SessionDescription sdp) {
        JSONObject json = new JSONObject();
        putJson(json, "sdp", sdp.description);
        putJson(json, "type", "offer");
        return json;
    }

    @Override
    public JSONObject createPingMessage() {
        JSONObject json = new JSONObject();
        putJson(json, "renegotiate", true);
        if (clientId != null) {
            putJson(json, "id", clientId);
        }
        return json;
    }

    /**
     * The payload is embedded as a JSON string under "message", not as a nested object;
     * onSignalReceived reads that string back with optString and parses it again.
     */
    @Override
    public JSONObject wrapMessage(JSONObject json) {
        JSONObject wrapper = new JSONObject();
        putJson(wrapper, "message", json.toString());
        if (clientId != null) {
            putJson(wrapper, "id", clientId);
        }
        return wrapper;
    }

    /**
     * Tags the description "answer"; SignalingController.sendAnswerSdp sends through this method.
     */
    @Override
    public JSONObject createOfferMessage(SessionDescription sdp) {
        JSONObject json = new JSONObject();
        putJson(json, "sdp", sdp.description);
        putJson(json, "type", "answer");
        return json;
    }

    /**
     * Produces {"transceiverRequest":{"kind":"video"}}, plus "id" once a client id has been
     * stored.
     */
    @Override
    public JSONObject createReadyMessage() {
        JSONObject jsonReceiver = new JSONObject();
        putJson(jsonReceiver, "kind", "video");

        JSONObject jsonObject = new JSONObject();
        putJson(jsonObject, "transceiverRequest", jsonReceiver);

        if (clientId != null) {
            putJson(jsonObject, "id", clientId);
        }
        return jsonObject;
    }
}
