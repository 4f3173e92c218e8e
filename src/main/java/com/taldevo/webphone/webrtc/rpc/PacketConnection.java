/*
 * Carries byte messages over a data channel by wrapping each one in a protobuf Packet. Messages
 * larger than one fragment are split into a BEGIN, ONGOING and END sequence and joined again on
 * receipt. The listener from createTransportCallback parses incoming packets, reassembles
 * fragments, passes complete messages to handleIncomingData, and lowers the byte count that
 * sendData raises. That count drives canSend. setTransport must supply the channel before anything
 * is sent, and closeConnection removes it.
 */
package com.taldevo.webphone.webrtc.rpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.taldevo.proto.packet.Packet;
import com.taldevo.proto.rpc.AbsConnection;
import com.taldevo.webphone.webrtc.datachannel.DataChannelWrapper;

import app.notification.bundle.ByteBufferInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class PacketConnection extends AbsConnection {

    private static final int RECEIVE_CHUNK = 128;
    /**
     * 64 << 10 is 65536 bytes.
     */
    private static final int MAX_PACKET_SIZE = 64 << 10; // protocol packets size limit
    /**
     * 65536 - 128 = 65408 payload bytes per fragment. This leaves 128 bytes of the packet limit
     * for the Packet encoding around the payload.
     */
    private static final int FRAGMENT_SIZE = MAX_PACKET_SIZE - RECEIVE_CHUNK;
    /**
     * 500 << 10 is 512000 bytes.
     */
    private static final int SEND_WINDOW_BYTES = 500 << 10; // flow control
    private static final String LOG_TAG = "PeerConnectionRpcConnection";

    private DataChannelWrapper transport;

    /**
     * Raised by each encoded packet's size in sendData and lowered by the amounts reported to the
     * channel listener. It is atomic because those two paths can run on different threads.
     */
    private final AtomicLong bytesInFlight = new AtomicLong(0);
    private boolean closed = false;
    /**
     * One scratch buffer reused for every fragment. The synchronized sendData keeps two sends from
     * overwriting it at the same time.
     */
    private final byte[] sendBuffer = new byte[FRAGMENT_SIZE];
    private final ByteArrayOutputStream reassemblyBuffer = new ByteArrayOutputStream();

    @Override
    protected boolean canSend() {
        // The send window is open while fewer than 512000 bytes are outstanding.
        return bytesInFlight.get() < SEND_WINDOW_BYTES;
    }

    @Override
    protected void closeConnection() {
        // Set before the channel is released, so incoming messages are dropped and sendData fails
        // from this point on.
        closed = true;
        if (transport != null) {
            transport.destroy();
            transport = null;
        }
    }

    public DataChannelWrapper.Listener createTransportCallback() {
        return new DataChannelWrapper.Listener() {
            @Override
            public void onBufferedAmountChange2(long amount) {
                // The reported amount is treated as bytes drained and subtracted. When the count
                // falls back under the window, the buffering callback lets queued sends resume.
                bytesInFlight.addAndGet(amount * -1);
                if(canSend()) {
                    onBufferingChanged.run();
                }
            }

            @Override
            public void onMessage2(ByteBuffer message) {
                // Messages that arrive after close are ignored, including fragments of a partly
                // assembled message.
                if (closed) {
                    return;
                }
                try {
                    Packet p = Packet.parseFrom(new ByteBufferInputStream(message));
                    if (p.getType() == Packet.Type.WHOLE) {
                        handleIncomingData(p.getPayload().toByteArray());

                    } else if (p.getType() == Packet.Type.BEGIN || p.getType() == Packet.Type.ONGOING) {
                        // Fragments are appended in arrival order. Reassembly relies on the
                        // channel delivering a message's packets in order without interleaving
                        // another message's fragments.
                        reassemblyBuffer.write(p.getPayload().toByteArray());

                    } else if (p.getType() == Packet.Type.END) {
                        reassemblyBuffer.write(p.getPayload().toByteArray());
                        byte[] wholeMsg = reassemblyBuffer.toByteArray();
                        handleIncomingData(wholeMsg);
                        // Resetting after delivery starts the next message with an empty buffer. A
                        // packet type not matched above is ignored.
                        reassemblyBuffer.reset();
                    }
                } catch (InvalidProtocolBufferException e) {
                    onProtocolParsingError.run(e);
                } catch (IOException e) {
                    onProtocolParsingError.run(e);
                }
            }
        };
    }

    public void setTransport(DataChannelWrapper transport) {
        this.transport = transport;
    }

    @Override
    synchronized protected void sendData(byte[] data) throws IOException {

        // Reads the field once. A concurrent closeConnection, which is not synchronized, can null
        // the field without breaking this loop.
        DataChannelWrapper webRtcDataChannel = transport;

        if (closed || webRtcDataChannel == null) {
            throw new IOException("peer client is disconnected");
        }

        // split the data into fragments that each fit in one packet
        boolean rest = (data.length % FRAGMENT_SIZE) > 0;
        // Rounds up. For 150000 bytes: 150000 / 65408 = 2 with remainder 19184, giving 3 packets.
        // Those are BEGIN and ONGOING with 65408 bytes each, then END with 19184. Exactly 65408
        // bytes gives one WHOLE packet, and empty data gives zero packets, so nothing is sent.
        int numberOfMessages = (data.length / FRAGMENT_SIZE) + (rest ? 1 : 0);

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        for (int i = 0; i < numberOfMessages; i++) {
            int len = Math.min(FRAGMENT_SIZE, byteBuffer.remaining());
            byteBuffer.get(sendBuffer, 0, len);
            Packet.Type type;
            if (numberOfMessages == 1) {
                type = Packet.Type.WHOLE;

            } else if (i == 0) {
                type = Packet.Type.BEGIN;

            } else if (i < numberOfMessages - 1) {
                type = Packet.Type.ONGOING;

            } else {
                type = Packet.Type.END;
            }
            byte[] packet = Packet.newBuilder()
                    .setPayload(ByteString.copyFrom(sendBuffer, 0, len))
                    .setType(type)
                    .build()
                    .toByteArray();
            // Counted before the send, so canSend reflects this packet as soon as it is handed to
            // the channel.
            bytesInFlight.addAndGet(packet.length);
            // A rejected packet aborts the message. Fragments already sent are not recalled.
            if (!webRtcDataChannel.send(packet)) {
                throw new IOException("failed sending data.");
            }
        }
    }
}
