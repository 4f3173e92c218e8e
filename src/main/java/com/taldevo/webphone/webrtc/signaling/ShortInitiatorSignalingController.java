/*
 * Initiator variant that, once authenticated, joins a room by the id held in the connection
 * parameters and then refreshes the push token. The join acknowledgement goes through the shared
 * onJoinRoomAck flow in SignalingController.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;

import app.log.Logger;

import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;

public class ShortInitiatorSignalingController extends InitiatorSignalingController {

    private static final String TAG8 = "ShortInitiatorSignalingController";

    public ShortInitiatorSignalingController(SignalUriSource serverUriSource,
                                             SignalMessageFactory messageFactory,
                              Authenticator tokenProvider,
                                             String extraCookie,
                              ConnectionEvents eventListener,
                              Context context) {
        super(serverUriSource, messageFactory, tokenProvider, extraCookie, eventListener, context);
    }

    @Override
    protected void onAuthenticated() {
        Logger.debug(TAG8, "onAuthenticated");
        // Without connection parameters nothing is joined and the push token is not refreshed.
        if (roomParameters == null) {
            return;
        }

        joinShortRoom(roomParameters.roomId);
        PushTokenUpdater.updatePushToken(context); // update the push token after authentication
    }
}
