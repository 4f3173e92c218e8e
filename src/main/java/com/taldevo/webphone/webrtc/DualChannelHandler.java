/*
 * Carries a call over two RPC servers, a main one and a secondary one, each bound to its own
 * packet data channel. attach() creates both servers, makes the main server's listening event call
 * manager.connect, and hands both to the session starter. When the session result arrives, the
 * servers are started on the manager's handler. onCallState() opens the two channels and tells the
 * manager the signaling parameters are ready only after both are attached. onCallEvent() stops and
 * drops both servers, which also makes a pending start do nothing.
 */
package com.taldevo.webphone.webrtc;

import proto.RpcProto;

import com.taldevo.proto.rpc.AbsRpcServer;
import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;
import com.taldevo.webphone.webrtc.rpc.PacketConnection;
import com.taldevo.webphone.webrtc.rpc.PeerRpcServer;

import java.util.concurrent.atomic.AtomicInteger;

public class DualChannelHandler implements ConnectionController {

    private static final String MAIN_CHANNEL = "main";
    private static final String SECONDARY_CHANNEL = "secondary";

    private PeerRpcServer mainServer;
    private PeerRpcServer secondaryServer;

    @Override
    public void onCallState(WebRtcCallManager manager, DataChannelManager dataChannelManager, RoomConnection.SignalingParameters callback) {
        if (dataChannelManager != null) {
            dataChannelManager.setConnectCallback(callback);
        }

        // Counts the two channels, and the second onDone call fires onSignalingParamsReady. With
        // no DataChannelManager both calls run at once, so the manager is told immediately.
        final AtomicInteger channelsPending = new AtomicInteger(2);
        Runnable onDone = () -> {
            if (channelsPending.decrementAndGet() <= 0) {
                manager.onSignalingParamsReady(callback);
            }
        };

        startChannel(manager, "MainChannel", MAIN_CHANNEL, dataChannelManager, mainServer, onDone);
        startChannel(manager, "SecondaryChannel", SECONDARY_CHANNEL, dataChannelManager, secondaryServer, onDone);
    }

    @Override
    public void attach(WebRtcCallManager manager, WebRtcCallManager.SessionStarter sessionStarter) {
        mainServer = new PeerRpcServer();
        secondaryServer = new PeerRpcServer();

        mainServer.onListening = manager::connect;

        AbsRpcServer server = mainServer;
        sessionStarter.start(server, secondaryServer, (result) -> {
            scheduleServerStart(manager, server, result);
        });
    }

    @Override
    public void detach() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void onCallEvent(WebRtcCallManager manager, RpcProto.CloseMessage.CloseCode event) {
        if (secondaryServer != null) {
            secondaryServer.stop(event);
            secondaryServer = null;
        }
        if (mainServer != null) {
            mainServer.stop(event);
            mainServer = null;
        }
    }

    private void startChannel(WebRtcCallManager manager, String logTag, String packetChannelId, DataChannelManager dataChannelManager, PeerRpcServer server, Runnable onDone) {
        DataChannelManager.ChannelOptions channelOptions = new DataChannelManager.ChannelOptions(true, -1, -1, packetChannelId, false, -1);
        PacketConnection packetConnection = new PacketConnection();
        if (dataChannelManager == null) {
            onDone.run();
        } else {
            dataChannelManager.openChannel(channelOptions, logTag, packetConnection.createTransportCallback(), (buffer) -> {
                // Posted to the manager's handler, as the server start is, so setting the
                // transport and acceptConnection are ordered with it.
                manager.postToHandler(() -> {
                    packetConnection.setTransport(buffer);
                    server.acceptConnection(packetConnection);
                    onDone.run();
                });
            });
        }
    }

    private void scheduleServerStart(WebRtcCallManager manager, AbsRpcServer server, WebRtcCallManager.SessionResult result) {
        manager.postToHandler(() -> {
            startServersIfConnecting(server, manager);
        });
    }

    private void startServersIfConnecting(AbsRpcServer server, WebRtcCallManager manager) {
        // The identity check skips the start if onCallEvent or a later attach replaced or dropped
        // this server before the posted task ran. The servers start only while the session is
        // still CONNECTING, secondary first.
        if (mainServer == server) {
            if (manager.getSessionState() == WebRtcCallManager.SessionState.CONNECTING) {
                secondaryServer.start();
                mainServer.start();
            }
        }
    }
}
