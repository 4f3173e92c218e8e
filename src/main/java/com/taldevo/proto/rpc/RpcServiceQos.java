package com.taldevo.proto.rpc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the bytes a service has handed to the server and that are not sent yet. Sending is
 * advised while that count is below the advised maximum; listeners run each time queued data is
 * sent, so a service that held back can resume.
 */
class RpcServiceQos implements IRpcServiceQos {
    private final long maxAdvisedPendingBytes;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private long pendingBytes;

    RpcServiceQos(long maxAdvisedPendingBytes) {
        this.maxAdvisedPendingBytes = maxAdvisedPendingBytes;
    }

    synchronized void increasePendingDataSize(long bytes) {
        pendingBytes += bytes;
    }

    void decreasePendingDataSize(long bytes) {
        synchronized (this) {
            pendingBytes -= bytes;
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    @Override
    public synchronized boolean isSendingAdvised() {
        return pendingBytes < maxAdvisedPendingBytes;
    }

    @Override
    public void registerListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(Runnable listener) {
        listeners.remove(listener);
    }
}
