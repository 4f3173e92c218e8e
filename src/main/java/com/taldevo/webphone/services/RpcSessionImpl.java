/*
 * Serves the session RPCs by moving each call onto the Looper passed to the constructor. Handshake
 * requests go to the supplied HandshakeHandler, and that handler's callback answers the RPC.
 * isAlive always answers that the session is alive.
 */
package com.taldevo.webphone.services;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.session.HandshakeRequest;
import com.taldevo.proto.rpc.services.session.HandshakeResponse;
import com.taldevo.proto.rpc.services.session.IsAliveResponse;
import com.taldevo.proto.rpc.services.session.Session;

public class RpcSessionImpl extends Session {

    private final HandshakeHandler handshakeHandler;

    private final Handler mainHandler;

    @FunctionalInterface
    public interface HandshakeCallback {
        void onResponse(HandshakeResponse response);
    }

    @FunctionalInterface
    public interface HandshakeHandler {
        void handle(HandshakeRequest request, HandshakeCallback callback);
    }

    public RpcSessionImpl(HandshakeHandler handshakeHandler, Looper activityLooper) {
        // The Handler is bound to the given looper, so handshake handling and isAlive replies run
        // on that looper's thread rather than on the caller's.
        mainHandler = new Handler(activityLooper);
        this.handshakeHandler = handshakeHandler;
    }

    private void handleHandshake(HandshakeRequest request, RpcCallback<HandshakeResponse> done) {
        // done::run adapts the protobuf RpcCallback to HandshakeCallback, so the RPC is answered
        // whenever the handler calls onResponse, which can happen later and asynchronously.
        handshakeHandler.handle(request, done::run);
    }

    @Override
    public void handshake(RpcController controller, HandshakeRequest request, RpcCallback<HandshakeResponse> done) {
        mainHandler.post(() -> handleHandshake(request, done));
    }

    @Override
    public void isAlive(RpcController controller, Empty request, RpcCallback<IsAliveResponse> done) {
        mainHandler.post(() -> done.run(IsAliveResponse.newBuilder().setAlive(true).build()));
    }
}
