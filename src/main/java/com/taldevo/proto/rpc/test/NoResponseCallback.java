/*
 * An RpcCallback for NoResponse that logs the current value of a shared counter and then throws,
 * so any response delivered to it aborts the calling code.
 */
package com.taldevo.proto.rpc.test;

import app.log.Logger;

import com.google.protobuf.RpcCallback;
import com.taldevo.proto.rpc.services.test.NoResponse;

import java.util.concurrent.atomic.AtomicInteger;

// Fails the test whenever it is invoked.
public final class NoResponseCallback implements RpcCallback<NoResponse> {
    /**
     * Only read here, to tag the log line.
     */
    public final AtomicInteger counter;

    public NoResponseCallback(AtomicInteger atomicInteger) {
        this.counter = atomicInteger;
    }

    @Override
    public final void run(NoResponse noResponse) {
        Logger.debug("rpcTest", "client: " + this.counter.get() + " got a callback for an empty callback");
        throw new RuntimeException();
    }
}
