package com.taldevo.webphone.webrtc;

import com.taldevo.webphone.webrtc.signaling.SignalingControllerFactory;

/**
 * A room that a listener published: the room id, the listener's instance id and its signaling
 * session id, which is the token a connect request passes on for that instance.
 */
public class ConnectionInfo {
    private final SignalingControllerFactory factory;
    private final String instanceId;
    private final String sid;
    private final String roomId;

    public ConnectionInfo(SignalingControllerFactory factory, String instanceId, String sid, String roomId) {
        this.factory = factory;
        this.instanceId = instanceId;
        this.sid = sid;
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getToken() {
        return sid;
    }
}
