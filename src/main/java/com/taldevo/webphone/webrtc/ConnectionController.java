/*
 * Contract for a controller that is attached to a WebRtcCallManager and later detached. It
 * receives call state updates with data channel and signaling parameters, receives close-code
 * events, and reports whether it is connected.
 */
package com.taldevo.webphone.webrtc;

import proto.RpcProto;

import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

public interface ConnectionController {

	void attach(WebRtcCallManager callManager, WebRtcCallManager.SessionStarter sessionStarter);

	void detach();

	void onCallState(
			WebRtcCallManager callManager,
			DataChannelManager app,
			RoomConnection.SignalingParameters callback);

	void onCallEvent(
			WebRtcCallManager callManager,
			RpcProto.CloseMessage.CloseCode event);

	boolean isConnected();
}
