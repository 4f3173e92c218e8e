package com.taldevo.webphone.webrtc.rpc;

import com.taldevo.proto.rpc.AbsRpcServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues connections that arrive while the server is not listening, then passes them on when
 * listen runs.
 */
public class PeerRpcServer extends AbsRpcServer {

    boolean listening = false;
    List<PacketConnection> pendingConnections = new ArrayList<>();
    public Runnable onListening = () -> {};

    public void acceptConnection(PacketConnection conn) {
        if (listening) {
            onConnectionArrived(conn, () -> {});
        } else {
            // Once stopListening has run, new connections queue here again until the next listen.
            pendingConnections.add(conn);
        }
    }

    @Override
    protected void listen() {
        listening = true;
        // Replays the queued connections in arrival order. The list is cleared and onListening
        // runs only after all of them have been passed on.
        for (PacketConnection conn: pendingConnections) {
            onConnectionArrived(conn, () -> {});
        }
        pendingConnections.clear();
        onListening.run();
    }

    @Override
    protected void stopListening() {
        listening = false;
    }

}
