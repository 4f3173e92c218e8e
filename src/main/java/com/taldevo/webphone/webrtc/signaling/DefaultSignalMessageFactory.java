/*
 * Reuses every message of JsonMessageBuilder except the ICE candidate message, which it builds
 * here as one flat object.
 */
package com.taldevo.webphone.webrtc.signaling;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class DefaultSignalMessageFactory extends JsonMessageBuilder {
    @Override
    public JSONObject createIceCandidateMessage(IceCandidate candidate) {
        // ICE candidate message with type, label, id and candidate fields
        JSONObject json = new JSONObject();
        JsonMessageBuilder.putJson(json, "type", "candidate");
        // label carries the numeric m-line index and id carries sdpMid; either value is copied
        // from the candidate unchanged.
        JsonMessageBuilder.putJson(json, "label", candidate.sdpMLineIndex);
        JsonMessageBuilder.putJson(json, "id", candidate.sdpMid);
        JsonMessageBuilder.putJson(json, "candidate", candidate.sdp);
        return json;
    }
}
