package com.taldevo.webphone.webrtc.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldevo.proto.packet.Packet;
import com.taldevo.webphone.webrtc.datachannel.DataChannelWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PacketConnectionTest {

    /** A data channel that keeps what is sent instead of sending it. */
    private static class RecordingChannel extends DataChannelWrapper {
        final List<byte[]> sent = new ArrayList<>();

        RecordingChannel() {
            super(null);
        }

        @Override
        public boolean send(byte[] data) {
            sent.add(data);
            return true;
        }
    }

    private static class ReceivingConnection extends PacketConnection {
        final List<byte[]> received = new ArrayList<>();
        int bufferingChanges;

        ReceivingConnection() {
            onBufferingChanged = () -> bufferingChanges++;
        }

        @Override
        protected void handleIncomingData(byte[] data) {
            received.add(data);
        }
    }

    @Test
    public void largeMessageIsSentInFragmentsAndReassembledWhole() throws Exception {
        RecordingChannel channel = new RecordingChannel();
        ReceivingConnection sender = new ReceivingConnection();
        sender.setTransport(channel);
        byte[] big = new byte[150 * 1024];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31);
        }

        sender.sendData(big);
        sender.sendData(new byte[]{1, 2, 3});

        assertEquals(4, channel.sent.size());
        assertEquals(Packet.Type.BEGIN, Packet.parseFrom(channel.sent.get(0)).getType());
        assertEquals(Packet.Type.ONGOING, Packet.parseFrom(channel.sent.get(1)).getType());
        assertEquals(Packet.Type.END, Packet.parseFrom(channel.sent.get(2)).getType());
        assertEquals(Packet.Type.WHOLE, Packet.parseFrom(channel.sent.get(3)).getType());

        ReceivingConnection receiver = new ReceivingConnection();
        DataChannelWrapper.Listener transportCallback = receiver.createTransportCallback();
        for (byte[] packet : channel.sent) {
            transportCallback.onMessage2(ByteBuffer.wrap(packet));
        }
        assertEquals(2, receiver.received.size());
        assertArrayEquals(big, receiver.received.get(0));
        assertArrayEquals(new byte[]{1, 2, 3}, receiver.received.get(1));
    }

    @Test
    public void sendingStopsWhileTooMuchIsBufferedAndResumesAsTheChannelDrains() throws Exception {
        RecordingChannel channel = new RecordingChannel();
        ReceivingConnection connection = new ReceivingConnection();
        connection.setTransport(channel);
        DataChannelWrapper.Listener transportCallback = connection.createTransportCallback();

        connection.sendData(new byte[600 * 1024]);
        assertFalse(connection.canSend());

        transportCallback.onBufferedAmountChange2(50 * 1024);
        assertFalse(connection.canSend());
        assertEquals(0, connection.bufferingChanges);

        transportCallback.onBufferedAmountChange2(100 * 1024);
        assertTrue(connection.canSend());
        assertEquals(1, connection.bufferingChanges);
    }
}
