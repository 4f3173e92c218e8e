/*
 * Connection controller for a support session over a data channel. attach connects at once without
 * using the session starter. onCallState routes the channel manager's connect callback and support
 * events to the controller, marks the call connected and restarts ICE. detach tells the controller
 * to end the call.
 */
package com.taldevo.webphone.webrtc;

import proto.RpcProto;

import com.taldevo.webphone.discovery.SupportDataChannelListener;
import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

public class SessionStateListener implements ConnectionController {

    private SupportDataChannelListener controller;

    public SessionStateListener(SupportDataChannelListener controller) {
        this.controller = controller;
    }

    @Override
    public void attach(WebRtcCallManager manager, WebRtcCallManager.SessionStarter sessionStarter) {
        manager.connect();
    }

    @Override
    public void onCallEvent(WebRtcCallManager manager, RpcProto.CloseMessage.CloseCode code) {
    }

    @Override
    public void detach() {
        controller.sendEndCall();
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void onCallState(WebRtcCallManager manager, DataChannelManager dataChannelManager, RoomConnection.SignalingParameters callback) {
        // dataChannelManager must be non-null here, unlike in DualChannelHandler.
        dataChannelManager.setConnectCallback(callback);
        dataChannelManager.setSupportListener(controller);
        manager.updateConnectionState(true, null, null);
        manager.restartIce();
    }
}
