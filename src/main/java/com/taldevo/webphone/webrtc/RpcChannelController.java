package com.taldevo.webphone.webrtc;

import android.graphics.Point;

import proto.RpcProto;

import com.taldevo.webphone.discovery.SupportDataChannelListener;
import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

import app.log.Logger;

/**
 * Controller for an aux support session. Like SessionStateListener it hands the support listener
 * the data channels the support side opens and reports itself connected; in addition it sends the
 * phone's video, the screen ("screen" mode, the default) or the back camera ("camera" mode).
 */
public class RpcChannelController implements ConnectionController {

    private static final String TAG = "RpcChannelController";
    public static final String MODE_CAMERA = "camera";
    private static final int SCREEN_FPS = 30;

    private final SupportDataChannelListener supportListener;
    private final String mode;
    private final Point screenSize;

    public RpcChannelController(SupportDataChannelListener supportListener, String mode, Point screenSize) {
        this.supportListener = supportListener;
        this.mode = mode;
        this.screenSize = screenSize;
    }

    @Override
    public void attach(WebRtcCallManager manager, WebRtcCallManager.SessionStarter sessionStarter) {
        // No RPC servers to start: the room is joined at once.
        manager.connect();
    }

    @Override
    public void detach() {
        supportListener.sendEndCall();
    }

    @Override
    public void onCallState(WebRtcCallManager manager, DataChannelManager dataChannelManager,
                            RoomConnection.SignalingParameters params) {
        dataChannelManager.setConnectCallback(params);
        dataChannelManager.setSupportListener(supportListener);
        manager.updateConnectionState(true, null, null);
        if (MODE_CAMERA.equals(mode)) {
            manager.attachVideoSink(false, null, null);
        } else {
            // Screen capture needs the user's consent, which the call manager asks for.
            manager.start(screenSize.x, screenSize.y, SCREEN_FPS, (started, message) ->
                    Logger.debug(TAG, "screen capture started=" + started + " " + message));
        }
        manager.restartIce();
    }

    @Override
    public void onCallEvent(WebRtcCallManager manager, RpcProto.CloseMessage.CloseCode event) {
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
