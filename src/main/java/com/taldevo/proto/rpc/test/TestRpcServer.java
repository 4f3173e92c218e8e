package com.taldevo.proto.rpc.test;

import com.taldevo.proto.rpc.AbsConnection;
import com.taldevo.proto.rpc.AbsRpcServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * In-process server for {@link Test}: each connection hands what the server sends to
 * onServerDataSent and takes client bytes through handleIncomingData, with no transport between.
 */
class TestRpcServer extends AbsRpcServer {

    @Override
    protected void listen() {
    }

    @Override
    protected void stopListening() {
    }

    /** Returns once the server has installed its handlers on the new connection. */
    TestRpcConnection notifyConnection() {
        TestRpcConnection connection = new TestRpcConnection();
        CountDownLatch ready = new CountDownLatch(1);
        onConnectionArrived(connection, ready::countDown);
        try {
            ready.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return connection;
    }

    static class TestRpcConnection extends AbsConnection {
        Consumer<byte[]> onServerDataSent;
        private boolean closed;

        @Override
        protected void sendData(byte[] data) {
            onServerDataSent.accept(data);
        }

        @Override
        public void closeConnection() {
            closed = true;
        }

        @Override
        protected boolean canSend() {
            return !closed;
        }

        @Override
        public void handleIncomingData(byte[] data) {
            super.handleIncomingData(data);
        }
    }
}
