/*
 * Adapts a byte transport to the RPC protocol: subclasses supply sendData, closeConnection and
 * canSend, and pass each received frame to handleIncomingData. That method parses it as an
 * Envelope and hands a REQUEST to either the event-registration or the plain request callback.
 * Responses and close notices go out wrapped in Envelopes through sendData. Any IOException while
 * sending marks the connection dead and is reported through onConnectionError. The callback fields
 * hold throwing defaults until an owner such as AbsRpcServer replaces them.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsConnection {

    @FunctionalInterface
    public interface RunnableException {
        void run(Exception e);
    }

    @FunctionalInterface
    public interface RunnableExceptionWithRequest {
        void run(Exception e, RpcProto.Request request);
    }

    @FunctionalInterface
    public interface RunnableRequest {
        void run(RpcProto.Request request);
    }

    @FunctionalInterface
    public interface RunnableEvent {
        void run(RpcProto.Request request);
    }

    /**
     * Until replaced, each default handler throws a RuntimeException on the thread that triggered
     * it.
     */
    protected RunnableException onProtocolParsingError = ProtocolErrorThrower.INSTANCE;
    protected RunnableException onConnectionError = ConnectionErrorThrower.INSTANCE;
    protected RunnableExceptionWithRequest onRpcError = RpcErrorThrower.INSTANCE;
    /**
     * AbsRpcServer sets this to flush the connection's pending response queue.
     */
    protected Runnable onBufferingChanged = UnimplementedRunnable.INSTANCE;
    /**
     * Package-private so AbsRpcServer can install its own handlers in initConnection.
     */
    RunnableRequest onRequest = UnhandledRequestThrower.INSTANCE;
    RunnableEvent onEventRegistration = UnhandledEventThrower.INSTANCE;
    /**
     * Atomic because it is set by whichever thread sends or closes, and read by the server's
     * handler thread through isDead.
     */
    private AtomicBoolean mIsDead = new AtomicBoolean(false);

    protected abstract void sendData(byte[] data) throws IOException;
    protected abstract void closeConnection();

    /**
     * flushSendQueue stops draining while this returns false and leaves the rest queued.
     */
    protected abstract boolean canSend();

    /**
     * Callbacks run synchronously on the caller's thread. Envelope types other than REQUEST fall
     * through the switch and are dropped. isRequestAnEvent throws RpcException when the method
     * string has no dot or ends in one; that lands in the RpcException catch with the request
     * attached.
     */
    protected void handleIncomingData(byte[] data) {
        try {
            RpcProto.Envelope envelope = RpcProto.Envelope.parseFrom(data);
            switch (envelope.getType()) {
                case REQUEST: {
                    RpcProto.Request request = envelope.getRequest();
                    if (request == null) {
                        throw new RpcException("Request data missing.", request);
                    }

                    if (Utils.isRequestAnEvent(request)) {
                        onEventRegistration.run(request);
                    } else {
                        onRequest.run(request);
                    }
                    break;
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            onProtocolParsingError.run(ex);
        } catch (RpcException iex) {
            onRpcError.run(iex, iex.getRequest());
        }

    }

    boolean isDead() {
        return mIsDead.get();
    }

    /**
     * Sends at once without checking canSend; any queuing is left to the caller.
     */
    void sendResponse(RpcProto.Response response) {
        try {
            byte[] content = RpcProto.Envelope.newBuilder()
                    .setResponse(response)
                    .setType(RpcProto.Envelope.MessageType.RESPONSE)
                    .build().toByteArray();

            sendData(content);
        } catch (IOException e) {
            // Marked dead before the callback runs, so the error handler and later isDead checks
            // already see the failed state.
            mIsDead.set(true);
            onConnectionError.run(e);
        }
    }

    /**
     * On a failed send the transport is not closed here: the method marks the connection dead,
     * reports the error and returns. On success it closes the transport and then marks it dead.
     */
    void close(RpcProto.CloseMessage.CloseCode code) {
        try {
            byte[] content = RpcProto.Envelope.newBuilder()
                    .setClose(RpcProto.CloseMessage.newBuilder().setCode(code).build())
                    .setType(RpcProto.Envelope.MessageType.CLOSED)
                    .build().toByteArray();

            sendData(content);
        } catch (IOException e) {
            mIsDead.set(true);
            onConnectionError.run(e);
            return;
        }

        closeConnection();
        mIsDead.set(true);
    }
}
