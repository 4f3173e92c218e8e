package com.taldevo.webphone.webrtc.datachannel;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

/**
 * One data channel as a byte pipe: binary sends, received messages and how many buffered bytes
 * have gone out since the last report.
 */
public class DataChannelWrapper {

    public interface Listener {
        /**
         * @param amount bytes that left the send buffer since the last report
         */
        void onBufferedAmountChange2(long amount);

        void onMessage2(ByteBuffer message);
    }

    private final DataChannel channel;
    private boolean destroyed;

    public DataChannelWrapper(DataChannel channel) {
        this.channel = channel;
    }

    /**
     * Reports messages and drained bytes to listener from now on.
     */
    void setListener(final Listener listener) {
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
                long drained = previousAmount - channel.bufferedAmount();
                if (drained > 0) {
                    listener.onBufferedAmountChange2(drained);
                }
            }

            @Override
            public void onStateChange() {
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                listener.onMessage2(buffer.data);
            }
        });
    }

    /**
     * @return false when the channel is not open or its buffer is full
     */
    public boolean send(byte[] data) {
        return channel.send(new DataChannel.Buffer(ByteBuffer.wrap(data), true));
    }

    /**
     * Closes the channel; later calls do nothing.
     */
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        channel.unregisterObserver();
        channel.close();
        channel.dispose();
    }
}
