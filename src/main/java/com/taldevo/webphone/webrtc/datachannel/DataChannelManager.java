package com.taldevo.webphone.webrtc.datachannel;

import com.taldevo.webphone.discovery.SupportDataChannelListener;

import java.util.function.Consumer;

import org.webrtc.DataChannel;

/**
 * The data channel side of a peer connection, as a connection controller sees it: the room's
 * signaling parameters, channels this side opens and the channel the remote side opens.
 */
public interface DataChannelManager {

    /**
     * Makes the peer connection with the room's ICE servers and role. Channels can be opened only
     * after this.
     */
    void setConnectCallback(RoomConnection.SignalingParameters params);

    /**
     * Receives each data channel that the remote side opens.
     */
    void setSupportListener(SupportDataChannelListener listener);

    /**
     * Opens a data channel and hands it to onCreated as soon as it exists, before it is open; what
     * is sent before then fails. Messages and drained buffer amounts go to listener.
     */
    void openChannel(ChannelOptions options, String logTag, DataChannelWrapper.Listener listener,
                     Consumer<DataChannelWrapper> onCreated);

    /**
     * DataChannel.Init values; -1 leaves a limit or id unset.
     */
    class ChannelOptions {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String label;
        public final boolean negotiated;
        public final int id;

        public ChannelOptions(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String label,
                              boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.label = label;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    /**
     * Capture size and frame rate of a video track.
     */
    class VideoFormat {
        public final int width;
        public final int height;
        public final int fps;

        public VideoFormat(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    interface DataChannelListener {
        void onDataChannel(DataChannel dataChannel);
    }
}
