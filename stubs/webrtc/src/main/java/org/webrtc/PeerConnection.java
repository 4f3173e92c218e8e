/*
 * Stand-in for the class of the same name in io.github.webrtc-sdk:android, whose methods are native
 * and need the Android libjingle_peerconnection_so, which does not load on this JVM. Compiled ahead
 * of the served jar so that it shadows it (README, "stubs/webrtc"). Only the members the app calls.
 *
 * Instead of ICE, DTLS and SCTP, the two peers are joined by one TCP link on 127.0.0.1, negotiated
 * through the offer, the answer and the candidates that travel over signaling: each side's
 * description carries a random ice-ufrag; setting the local description opens a listening socket
 * and reports it as a host candidate; the answering side connects to the offerer's candidate and
 * introduces itself with its ufrag, which the offerer checks against the remote description. The
 * link carries each data channel's opening, messages and closing. Media tracks are negotiated in
 * the descriptions (one m-line per transceiver) but no media is carried (see VideoSource).
 */
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final byte FRAME_OPEN = 1;
    private static final byte FRAME_MESSAGE = 2;
    private static final byte FRAME_CLOSE = 3;
    private static final Pattern UFRAG = Pattern.compile("a=ice-ufrag:(\\S+)");
    private static final Pattern CANDIDATE = Pattern.compile("127\\.0\\.0\\.1 (\\d+) typ host.* ufrag (\\S+)");

    private final Observer observer;
    private final String ufrag = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    // Callbacks and link writes run here, one at a time, as on the native signaling thread.
    private final ExecutorService signaling = Executors.newSingleThreadExecutor();
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    private final Map<String, DataChannel> channels = new ConcurrentHashMap<>();
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    // Connections that reached the offerer before the answer did, under the ufrag they gave.
    private final Map<String, Socket> arrived = new ConcurrentHashMap<>();
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private ServerSocket listening;
    private volatile Socket link;
    private DataOutputStream out;
    private volatile boolean closed;
    private int nextChannelId;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        MediaStreamTrack.MediaType type = track instanceof VideoTrack
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        RtpTransceiver transceiver = new RtpTransceiver(type, track, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
        transceivers.add(transceiver);
        run(observer::onRenegotiationNeeded);
        return transceiver.getSender();
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, null, init.direction);
        transceivers.add(transceiver);
        run(observer::onRenegotiationNeeded);
        return transceiver;
    }

    public boolean removeTrack(RtpSender sender) {
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getSender() == sender) {
                sender.setTrack(null, false);
                transceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                run(observer::onRenegotiationNeeded);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the label and id are taken from Init here. The ordered flag, retransmit limits,
     * protocol and negotiated are ignored, and every channel is announced over the link so that
     * the peer gets onDataChannel. libwebrtc sends no in-band announcement and fires no
     * onDataChannel for a negotiated channel.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        int id;
        synchronized (this) {
            // When no id is given, ids here count up from 0 on each side, whereas libwebrtc picks
            // even or odd ids by DTLS role. Equal ids on the two sides do not clash here, since
            // channels are keyed by the creator's ufrag plus the id.
            id = init.id >= 0 ? init.id : nextChannelId++;
        }
        DataChannel channel = new DataChannel(this, ufrag + "/" + id, label, id);
        channels.put(channel.key, channel);
        run(() -> {
            if (link != null) {
                openRemote(channel);
            }
        });
        return channel;
    }

    /**
     * The constraints are ignored, so OfferToReceiveAudio or OfferToReceiveVideo adds no receiving
     * section here. libwebrtc under Unified Plan adds a receive-only transceiver for them.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(constraints))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer to answer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(constraints)));
        });
    }

    /**
     * Any description is accepted here without checking the signaling state, and a provisional
     * answer leads to STABLE rather than HAVE_LOCAL_PRANSWER. libwebrtc reports a failure for a
     * description that does not fit the current state.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            localDescription = sdp;
            changeSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gather();
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            if (ufragOf(sdp) == null) {
                sdpObserver.onSetFailure("description without ice-ufrag");
                return;
            }
            remoteDescription = sdp;
            changeSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            if (sdp.type == SessionDescription.Type.OFFER) {
                acceptMediaSections(sdp.description);
            }
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /**
     * Returns true here even before a remote description is set, whereas libwebrtc returns false
     * for a candidate it cannot add.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        run(this::connectIfReady);
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        remoteCandidates.removeAll(Arrays.asList(candidates));
        return true;
    }

    /**
     * Only renegotiation is requested here, and the ufrag stays the same, whereas libwebrtc makes
     * the next offer carry new ICE credentials.
     */
    public void restartIce() {
        run(observer::onRenegotiationNeeded);
    }

    /** The link has no statistics to give: an empty report set. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        run(() -> statsObserver.onComplete(new StatsReport[0]));
        return !closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        signalingState = SignalingState.CLOSED;
        for (DataChannel channel : channels.values()) {
            channel.setState(DataChannel.State.CLOSED);
        }
        closeQuietly(link);
        closeQuietly(listening);
        signaling.shutdown();
    }

    public void dispose() {
        close();
    }

    // ---- the loopback link

    boolean sendOnChannel(DataChannel channel, boolean binary, byte[] bytes) {
        return run(() -> {
            try {
                out.writeByte(FRAME_MESSAGE);
                out.writeUTF(channel.key);
                out.writeBoolean(binary);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
                channel.sent(bytes.length);
            } catch (IOException e) {
                linkLost();
            }
        });
    }

    void closeChannel(DataChannel channel) {
        channel.setState(DataChannel.State.CLOSING);
        run(() -> {
            if (link != null) {
                try {
                    out.writeByte(FRAME_CLOSE);
                    out.writeUTF(channel.key);
                    out.flush();
                } catch (IOException e) {
                    linkLost();
                }
            }
            channels.remove(channel.key);
            channel.setState(DataChannel.State.CLOSED);
        });
    }

    private boolean run(Runnable task) {
        if (closed) {
            return false;
        }
        try {
            signaling.execute(task);
            return true;
        } catch (java.util.concurrent.RejectedExecutionException e) {
            return false;
        }
    }

    private String describe(MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(ufrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpTransceiver transceiver : transceivers) {
            boolean video = transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                    .append("a=mid:").append(mid++).append("\r\n")
                    .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n")
                    .append("a=").append(direction(transceiver.getDirection())).append("\r\n");
        }
        sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:").append(mid).append("\r\n")
                .append("a=ice-ufrag:").append(ufrag).append("\r\n");
        return sdp.toString();
    }

    private static String direction(RtpTransceiver.RtpTransceiverDirection direction) {
        switch (direction) {
            case SEND_ONLY:
                return "sendonly";
            case RECV_ONLY:
                return "recvonly";
            case SEND_RECV:
                return "sendrecv";
            default:
                return "inactive";
        }
    }

    // on the signaling thread: the remote offer's media sections become receiving transceivers
    private void acceptMediaSections(String description) {
        int audio = 0;
        int video = 0;
        for (String line : description.split("\r\n")) {
            if (line.startsWith("m=audio")) {
                audio++;
            } else if (line.startsWith("m=video")) {
                video++;
            }
        }
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                audio--;
            } else {
                video--;
            }
        }
        for (; audio > 0; audio--) {
            addRemoteTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO);
        }
        for (; video > 0; video--) {
            addRemoteTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
        }
    }

    private void addRemoteTransceiver(MediaStreamTrack.MediaType type) {
        RtpTransceiver transceiver = new RtpTransceiver(type, null, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
        transceivers.add(transceiver);
        observer.onTrack(transceiver);
    }

    private static String ufragOf(SessionDescription sdp) {
        Matcher matcher = UFRAG.matcher(sdp.description);
        return matcher.find() ? matcher.group(1) : null;
    }

    private void changeSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    // on the signaling thread: the listening socket is this side's one candidate
    private void gather() {
        if (listening != null) {
            return;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        try {
            listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            observer.onIceConnectionChange(IceConnectionState.FAILED);
            return;
        }
        Thread acceptor = new Thread(this::acceptLink, "loopback-accept-" + ufrag);
        acceptor.setDaemon(true);
        acceptor.start();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 tcp 2122260223 127.0.0.1 "
                + listening.getLocalPort() + " typ host tcptype passive ufrag " + ufrag));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    // the offerer keeps each connection under the ufrag it gives, until the answer tells which is the peer's
    private void acceptLink() {
        while (!closed) {
            try {
                Socket socket = listening.accept();
                String peer = new DataInputStream(socket.getInputStream()).readUTF();
                run(() -> {
                    closeQuietly(arrived.put(peer, socket));
                    connectIfReady();
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    // on the signaling thread: the offerer takes the peer's connection, the answerer connects to the offerer's candidate
    private void connectIfReady() {
        SessionDescription local = localDescription;
        SessionDescription remote = remoteDescription;
        if (link != null || closed || local == null || remote == null) {
            return;
        }
        String remoteUfrag = ufragOf(remote);
        if (local.type == SessionDescription.Type.OFFER) {
            Socket socket = arrived.remove(remoteUfrag);
            if (socket != null) {
                startLink(socket);
            }
            return;
        }
        for (IceCandidate candidate : remoteCandidates) {
            Matcher matcher = CANDIDATE.matcher(candidate.sdp);
            if (!matcher.find() || !matcher.group(2).equals(remoteUfrag)) {
                continue;
            }
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(matcher.group(1)));
                new DataOutputStream(socket.getOutputStream()).writeUTF(ufrag);
                startLink(socket);
                return;
            } catch (IOException e) {
                observer.onIceConnectionChange(IceConnectionState.FAILED);
            }
        }
    }

    // on the signaling thread
    private void startLink(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            closeQuietly(socket);
            return;
        }
        link = socket;
        Thread reader = new Thread(() -> readLink(socket), "loopback-link-" + ufrag);
        reader.setDaemon(true);
        reader.start();
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        for (DataChannel channel : channels.values()) {
            openRemote(channel);
        }
    }

    // on the signaling thread: announces a channel of this side; both ends are then open
    private void openRemote(DataChannel channel) {
        if (!channel.key.startsWith(ufrag + "/")) {
            return;
        }
        try {
            out.writeByte(FRAME_OPEN);
            out.writeUTF(channel.key);
            out.writeUTF(channel.label());
            out.writeInt(channel.id());
            out.flush();
            channel.setState(DataChannel.State.OPEN);
        } catch (IOException e) {
            linkLost();
        }
    }

    private void readLink(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte type = in.readByte();
                String key = in.readUTF();
                if (type == FRAME_OPEN) {
                    String label = in.readUTF();
                    int id = in.readInt();
                    DataChannel channel = new DataChannel(this, key, label, id);
                    channels.put(key, channel);
                    run(() -> {
                        channel.setState(DataChannel.State.OPEN);
                        observer.onDataChannel(channel);
                    });
                } else if (type == FRAME_MESSAGE) {
                    boolean binary = in.readBoolean();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    DataChannel channel = channels.get(key);
                    run(() -> {
                        if (channel != null) {
                            channel.received(binary, bytes);
                        }
                    });
                } else if (type == FRAME_CLOSE) {
                    DataChannel channel = channels.remove(key);
                    run(() -> {
                        if (channel != null) {
                            channel.setState(DataChannel.State.CLOSED);
                        }
                    });
                }
            }
        } catch (IOException e) {
            run(this::linkLost);
        }
    }

    // on the signaling thread: the peer went away
    private void linkLost() {
        if (link == null || closed) {
            return;
        }
        closeQuietly(link);
        for (DataChannel channel : channels.values()) {
            channel.setState(DataChannel.State.CLOSED);
        }
        observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
        observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
