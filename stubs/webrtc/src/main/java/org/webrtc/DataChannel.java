/*
 * Stand-in for the class of the same name in io.github.webrtc-sdk:android, whose methods are native
 * and need the Android libjingle_peerconnection_so, which does not load on this JVM. Compiled ahead
 * of the served jar so that it shadows it (README, "stubs/webrtc"). Only the members the app calls.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A data channel of a PeerConnection stand-in: its messages travel over that connection's loopback
 * link to the peer's channel of the same key.
 */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    final String key;
    private final String label;
    private final int id;
    private final PeerConnection connection;
    private final AtomicLong buffered = new AtomicLong();
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;

    DataChannel(PeerConnection connection, String key, String label, int id) {
        this.connection = connection;
        this.key = key;
        this.label = label;
        this.id = id;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    public long bufferedAmount() {
        return buffered.get();
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    /** Queues the bytes on the link; false when the channel is not open. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        buffered.addAndGet(bytes.length);
        return connection.sendOnChannel(this, buffer.binary, bytes);
    }

    public void close() {
        if (state == State.OPEN || state == State.CONNECTING) {
            connection.closeChannel(this);
        }
    }

    public void dispose() {
        observer = null;
    }

    // ---- called by the PeerConnection stand-in

    void sent(int length) {
        long previous = buffered.getAndAdd(-length);
        Observer current = observer;
        if (current != null) {
            current.onBufferedAmountChange(previous);
        }
    }

    void received(boolean binary, byte[] bytes) {
        Observer current = observer;
        if (current != null) {
            current.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
        }
    }

    void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }
}
