package com.taldevo.proto.rpc.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.Message;
import com.google.protobuf.Service;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import proto.RpcProto;

/**
 * For tests of the app's RPC services: a TestRpcServer with the services registered and one
 * connection, calling them as the PC does. While it waits for a reply it runs the main looper,
 * where the services under test post their work.
 */
public class RpcTestClient {
    private final TestRpcServer server = new TestRpcServer();
    private final LinkedBlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final TestRpcServer.TestRpcConnection connection;
    private int seq;

    public RpcTestClient(Service... services) {
        for (Service service : services) {
            server.registerService(service);
        }
        server.start();
        connection = server.notifyConnection();
        connection.onServerDataSent = sent::add;
    }

    /**
     * Calls service.method (the service's full proto name) and returns the reply.
     */
    public RpcProto.Response call(Service service, String method, Message payload) throws Exception {
        send(service, method, payload);
        return next();
    }

    /**
     * Sends the call without waiting: for registerEvent* calls, whose replies are the events.
     */
    public void send(Service service, String method, Message payload) {
        RpcProto.Request request = RpcProto.Request.newBuilder().setSeq(++seq)
                .setMethod(service.getDescriptorForType().getFullName() + "." + method)
                .setPayload(payload.toByteString()).build();
        connection.handleIncomingData(RpcProto.Envelope.newBuilder()
                .setType(RpcProto.Envelope.MessageType.REQUEST).setRequest(request).build().toByteArray());
    }

    /**
     * The next reply the server sends.
     */
    public RpcProto.Response next() throws Exception {
        byte[] reply = null;
        for (int i = 0; reply == null && i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reply = sent.poll(100, TimeUnit.MILLISECONDS);
        }
        return RpcProto.Envelope.parseFrom(reply).getResponse();
    }

    /** The server, for code that registers its own services on it (the app's RpcSessionManager). */
    public com.taldevo.proto.rpc.AbsRpcServer server() {
        return server;
    }

    public void stop() {
        server.stop(RpcProto.CloseMessage.CloseCode.USER_REQUESTED);
    }
}
