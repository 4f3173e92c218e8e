/*
 * Runs one WebRTC peer connection for a call, with its local audio, its local video tracks and its
 * data channels. Public methods post tasks to a single-thread scheduled executor, and WebRTC
 * callbacks post back onto it, so most state fields are only touched on that thread. init must
 * come before setConnectCallback: the factory it builds makes the peer connection, audio and
 * video. Offers and answers go from sdpObserver to setLocalDescription to SetObserver, which
 * passes the stored description to onLocalDescription. Remote descriptions are rewritten by
 * preferCodec, and remote candidates are queued until one is set. releasePeerConnection disposes
 * everything and shuts the executor down.
 */
package com.taldevo.webphone.webrtc.datachannel;

import android.content.Context;

import androidx.annotation.Nullable;

import app.log.Logger;

import com.taldevo.webphone.discovery.SupportDataChannelListener;
import com.taldevo.webphone.webrtc.protocol.SessionOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One peer connection with its local audio, its local video tracks (camera, screen) and its data
 * channels. Every call runs in order on one executor; the results come back through PeerEvents on
 * that executor's thread.
 */
public class PeerConnectionClient implements DataChannelManager {
    private static final String TAG = "PeerConnectionClient";
    /**
     * Id of the single local audio track made in createPeerConnection.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    /**
     * Stream id given to the audio sender, to every video sender and to the mirror transceiver, so
     * all local media share one stream.
     */
    private static final String STREAM_ID = "ARDAMS";
    /**
     * Delay before an ICE disconnect is reported while networkCheck says a Wi-Fi or Ethernet
     * network is up; onIceRecoveryTimeout checks again after it.
     */
    private static final int ICE_RECOVERY_MS = 5000;

    /**
     * Static, so it applies to every client. It is read when init's task runs, so a change only
     * affects factories built after that.
     */
    private static volatile boolean hardwareVideoEncoding = true;

    /**
     * What the peer connection reports.
     */
    public interface PeerEvents {
        /**
         * A local offer or answer has been set and is to be sent to the remote side.
         */
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        /**
         * Called only when iceConnected turns from false to true, so COMPLETED after CONNECTED
         * does not repeat it.
         */
        void onIceConnectedCallback();

        /**
         * Called on each FAILED state, and on a DISCONNECTED state that follows a connection,
         * either at once or after ICE_RECOVERY_MS.
         */
        void onIceDisconnectedCallback();

        /**
         * Follows the peer connection state (DTLS included), not the ICE state.
         */
        void onConnected();

        void onDisconnected();

        /**
         * Called last, from the release task.
         */
        void onPeerConnectionClosed();

        /**
         * Called with each result of the periodic getStats poll.
         */
        void onStatsReport(StatsReport[] reports);

        /**
         * Gets the same text that reportError logs.
         */
        void onErrorCallback(String description);
    }

    private final Context context;
    private final EglBase eglBase;
    private final SessionOptions options;
    private final PeerEvents events;
    /**
     * Read only when ICE goes DISCONNECTED after having connected.
     */
    private final BooleanSupplier networkCheck;
    private final boolean mirrorEnabled;
    /**
     * A single thread, so posted tasks run one at a time in posting order. Delayed tasks such as
     * the ICE recovery timeout are queued with the others.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Concurrent because isTrackEnabled reads it on the caller's thread while executor tasks add
     * and remove entries.
     */
    private final Map<String, LocalVideo> localVideos = new ConcurrentHashMap<>();
    /**
     * Filled on the caller's thread by attachLocalRenderer and read on the executor by
     * addVideoTrack, so a renderer attached before its track exists is still hooked up.
     */
    private final Map<String, SurfaceViewRenderer> localRenderers = new ConcurrentHashMap<>();
    /**
     * Only data channels this side opened. release destroys each of them.
     */
    private final List<DataChannelWrapper> channels = new ArrayList<>();

    @Nullable
    private PeerConnectionFactory factory;
    @Nullable
    private PeerConnection peerConnection;
    @Nullable
    private AudioSource audioSource;
    @Nullable
    private AudioTrack audioTrack;
    @Nullable
    private VideoTrack remoteVideoTrack;
    @Nullable
    private SurfaceViewRenderer remoteRenderer;
    /**
     * Set and read without posting: onDataChannel uses whatever value is there when the remote
     * channel arrives.
     */
    @Nullable
    private SupportDataChannelListener supportListener;
    /**
     * The one running fixed-rate poll, if any. startStatsReporting and release cancel it.
     */
    @Nullable
    private ScheduledFuture<?> statsTask;
    // Remote candidates that came before the remote description; null once it is set.
    @Nullable
    private List<IceCandidate> queuedRemoteCandidates = new ArrayList<>();
    /**
     * Held between onCreateSuccess and the local SetObserver success, which hands it to
     * onLocalDescription.
     */
    @Nullable
    private SessionDescription localDescription;
    /**
     * Starts from the signaling parameters; createOffer and createAnswer overwrite it. Only an
     * initiator answers onRenegotiationNeeded.
     */
    private boolean initiator;
    // Set by createOffer or restartIce: from then on the offering side answers every
    // negotiation-needed event with a new offer.
    private boolean negotiationAllowed;
    /**
     * True from offer() until the local description is set or creating or setting it fails. While
     * true, offer() makes no second offer.
     */
    private boolean makingOffer;
    /**
     * True while a remote description is being applied. createAnswer then defers through
     * answerWanted.
     */
    private boolean settingRemote;
    /**
     * Set when createAnswer arrives during settingRemote. The remote SetObserver success then
     * calls answer(), which clears it.
     */
    private boolean answerWanted;
    /**
     * Volatile because setMuted writes it on the caller's thread and addVideoTrack reads it on the
     * executor to start new tracks muted.
     */
    private volatile boolean videoMuted;
    /**
     * Volatile so isMediaFlowing can read it from any thread. It only turns true through
     * onIceState.
     */
    private volatile boolean iceConnected;
    @Nullable
    private PeerConnection.IceConnectionState iceState;
    /**
     * Set by closePeerConnection or release. Most tasks return early once it is true.
     */
    private boolean closed;

    /**
     * @param networkCheck  whether a Wi-Fi or Ethernet network is up; while it is, an ICE
     *                      disconnect is given ICE_RECOVERY_MS to recover, else it is reported at
     *                      once
     * @param mirrorEnabled the room is left once mirroring starts, so video senders are agreed on
     *                      in the first offer or answer and tracks are later put into them
     *                      without a new one
     */
    public PeerConnectionClient(Context context, EglBase eglBase, SessionOptions options, PeerEvents events,
                                BooleanSupplier networkCheck, boolean mirrorEnabled) {
        this.context = context.getApplicationContext();
        this.eglBase = eglBase;
        this.options = options;
        this.events = events;
        this.networkCheck = networkCheck;
        this.mirrorEnabled = mirrorEnabled;
        // Initial mute state for video tracks. setMuted changes it later.
        this.videoMuted = options.isVideoMuted();
    }

    public static void setHardwareVideoEncoding(boolean enable) {
        hardwareVideoEncoding = enable;
    }

    /**
     * Creates the peer connection factory.
     */
    public void init(PeerConnectionFactory.Options factoryOptions) {
        post(() -> {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions());
            // The hardware factory is built on the shared EGL context. The two true flags turn on
            // Intel VP8 and H.264 high profile.
            VideoEncoderFactory encoderFactory = hardwareVideoEncoding
                    ? new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true)
                    : new SoftwareVideoEncoderFactory();
            // Every source, track and the peer connection come from this factory, so without init
            // they are not made and their callers report errors.
            factory = PeerConnectionFactory.builder()
                    .setOptions(factoryOptions)
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                    .createPeerConnectionFactory();
            Logger.debug(TAG, "peer connection factory created");
        });
    }

    @Override
    public void setConnectCallback(RoomConnection.SignalingParameters params) {
        // Because tasks run in order, calling init first is enough for the factory to exist when
        // this task runs.
        post(() -> createPeerConnection(params));
    }

    @Override
    public void setSupportListener(SupportDataChannelListener listener) {
        // Not posted, so it takes effect at once for remote channels.
        supportListener = listener;
    }

    @Override
    public void openChannel(ChannelOptions channelOptions, String logTag, DataChannelWrapper.Listener listener,
                            Consumer<DataChannelWrapper> onCreated) {
        post(() -> {
            // Before setConnectCallback's task has run, or after release, the error is reported
            // and onCreated is never called.
            if (peerConnection == null) {
                reportError("openChannel " + logTag + ": no peer connection");
                return;
            }
            // Values are copied as given, so a -1 in ChannelOptions reaches DataChannel.Init
            // unchanged.
            DataChannel.Init init = new DataChannel.Init();
            init.ordered = channelOptions.ordered;
            init.maxRetransmitTimeMs = channelOptions.maxRetransmitTimeMs;
            init.maxRetransmits = channelOptions.maxRetransmits;
            init.negotiated = channelOptions.negotiated;
            init.id = channelOptions.id;
            // createDataChannel can return null, for example when the options are rejected.
            DataChannel channel = peerConnection.createDataChannel(channelOptions.label, init);
            if (channel == null) {
                reportError("openChannel " + logTag + ": channel not created");
                return;
            }
            Logger.debug(TAG, logTag + ": data channel " + channelOptions.label + " created");
            DataChannelWrapper wrapper = new DataChannelWrapper(channel);
            wrapper.setListener(listener);
            // Tracked so release can destroy it. onCreated then runs on the executor thread.
            channels.add(wrapper);
            onCreated.accept(wrapper);
        });
    }

    public boolean isTrackEnabled(String trackId) {
        // Reads the concurrent map directly. An unknown id gives false.
        LocalVideo video = localVideos.get(trackId);
        return video != null && video.track.enabled();
    }

    public void setTrackEnabled(String trackId, boolean enabled) {
        post(() -> {
            LocalVideo video = localVideos.get(trackId);
            if (video != null) {
                video.track.setEnabled(enabled);
            }
        });
    }

    /**
     * Mutes or unmutes every local video track, and the ones added later.
     */
    public void setMuted(boolean muted) {
        // Written before posting, so any addVideoTrack task that runs after this one creates its
        // track with the new state.
        videoMuted = muted;
        post(() -> {
            // Covers only the tracks that exist when the task runs. Later tracks read videoMuted
            // instead.
            for (LocalVideo video : localVideos.values()) {
                video.track.setEnabled(!muted);
            }
        });
    }

    public void attachLocalRenderer(String trackId, SurfaceViewRenderer renderer, RendererCommon.RendererEvents rendererEvents) {
        // Renderer init runs on the calling thread. The renderer is stored before posting, so
        // addVideoTrack for this id attaches it even if the track comes later.
        renderer.init(eglBase.getEglBaseContext(), rendererEvents);
        localRenderers.put(trackId, renderer);
        post(() -> {
            LocalVideo video = localVideos.get(trackId);
            if (video != null) {
                video.track.addSink(renderer);
            }
        });
    }

    public void attachRemoteRenderer(SurfaceViewRenderer renderer, RendererCommon.RendererEvents rendererEvents) {
        // The renderer is stored on the executor, so an onTrack that runs later attaches it to the
        // remote track.
        renderer.init(eglBase.getEglBaseContext(), rendererEvents);
        post(() -> {
            remoteRenderer = renderer;
            if (remoteVideoTrack != null) {
                remoteVideoTrack.addSink(renderer);
            }
        });
    }

    /**
     * Starts capturing at the given format and sends the track; a track already under this id is
     * replaced. sink, when given, also receives the local frames.
     */
    public void addVideoTrack(String trackId, VideoCapturer capturer, @Nullable VideoSink sink, VideoFormat format) {
        post(() -> {
            // Null before init's task has run or after release.
            if (factory == null) {
                reportError("addVideoTrack: no peer connection factory");
                return;
            }
            // An old track under this id is taken out of its sender and disposed first, so two
            // tracks never share an id.
            removeVideoTrackInternal(trackId);
            SurfaceTextureHelper helper = SurfaceTextureHelper.create("Capture-" + trackId, eglBase.getEglBaseContext());
            // The screencast flag lets the source treat screen frames differently from camera
            // frames.
            VideoSource source = factory.createVideoSource(capturer.isScreencast());
            capturer.initialize(helper, context, source.getCapturerObserver());
            // Capture starts before the track exists. The source receives frames through its
            // capturer observer.
            capturer.startCapture(format.width, format.height, format.fps);
            VideoTrack track = factory.createVideoTrack(trackId, source);
            track.setEnabled(!videoMuted);
            if (sink != null) {
                track.addSink(sink);
            }
            // A renderer attached before this track was created is connected here.
            SurfaceViewRenderer renderer = localRenderers.get(trackId);
            if (renderer != null) {
                track.addSink(renderer);
            }
            LocalVideo video = new LocalVideo(capturer, helper, source, track, format);
            localVideos.put(trackId, video);
            // Without a peer connection yet, createPeerConnection adds the sender later from
            // localVideos.
            if (peerConnection != null) {
                addSender(video);
            }
        });
    }

    public void removeVideoTrack(String trackId) {
        post(() -> removeVideoTrackInternal(trackId));
    }

    public boolean isMediaFlowing() {
        return iceConnected;
    }

    public void createOffer() {
        post(() -> {
            if (peerConnection == null || closed) {
                return;
            }
            // Allows later negotiation-needed events to produce offers on this side.
            initiator = true;
            negotiationAllowed = true;
            offer();
        });
    }

    public void createAnswer() {
        post(() -> {
            if (peerConnection == null || closed) {
                return;
            }
            // Marks this side as the answerer, so onRenegotiationNeeded makes no offers.
            initiator = false;
            // The answer waits for the remote offer, so that it is made from what that offer
            // turned the transceivers into.
            if (settingRemote) {
                answerWanted = true;
                return;
            }
            answer();
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        post(() -> {
            if (peerConnection == null || closed) {
                return;
            }
            // The remote offer or answer is reordered like local ones: getSessionLabel() names the
            // audio codec to put first and getDeviceId() the video codec.
            String description = preferCodec(sdp.description, options.getSessionLabel(), true);
            description = preferCodec(description, options.getDeviceId(), false);
            // Set before the call, and cleared by SetObserver on success or failure.
            settingRemote = true;
            peerConnection.setRemoteDescription(new SetObserver(false), new SessionDescription(sdp.type, description));
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        post(() -> {
            if (peerConnection == null || closed) {
                return;
            }
            // Before any remote description is set, candidates wait in the queue for
            // drainRemoteCandidates.
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        post(() -> {
            if (peerConnection == null || closed) {
                return;
            }
            // Before the remote description the candidates are still queued: drop them there.
            if (queuedRemoteCandidates != null) {
                // removeAll drops every queued element that equals one of the given candidates.
                queuedRemoteCandidates.removeAll(Arrays.asList(candidates));
                return;
            }
            peerConnection.removeIceCandidates(candidates);
        });
    }

    /**
     * Polls the connection's statistics every periodMs while enabled.
     */
    public void startStatsReporting(boolean enable, int periodMs) {
        post(() -> {
            // Any earlier poll is cancelled first, so at most one runs. With enable false this
            // only stops polling.
            if (statsTask != null) {
                statsTask.cancel(false);
                statsTask = null;
            }
            if (!enable || closed) {
                return;
            }
            // The first poll runs at once, then one every periodMs. scheduleAtFixedRate needs
            // periodMs to be positive.
            statsTask = executor.scheduleAtFixedRate(this::pollStats, 0, periodMs, TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Closes the connection and frees every resource; this client is not used again.
     */
    public void releasePeerConnection() {
        post(() -> {
            // Runs after every task already queued, and onPeerConnectionClosed follows.
            release();
            events.onPeerConnectionClosed();
        });
        // Tasks queued before this still run, the release task included. Posts after it are
        // rejected and dropped by schedule.
        executor.shutdown();
    }

    /**
     * Closes the connection; its resources stay until releasePeerConnection.
     */
    public void closePeerConnection() {
        post(() -> {
            if (peerConnection != null && !closed) {
                // Sets the flag so later tasks skip the connection. Disposing is still left to
                // release.
                closed = true;
                peerConnection.close();
            }
        });
    }

    /**
     * Restarts ICE; on the offering side this also starts negotiating, with an offer that carries
     * new ICE credentials.
     */
    public void restartIce() {
        post(() -> {
            if (peerConnection != null && !closed) {
                // Set before restartIce, so the negotiation-needed event it raises leads to an
                // offer on the initiator side.
                negotiationAllowed = true;
                peerConnection.restartIce();
            }
        });
    }

    /**
     * @param maxBitrateKbps upper limit of each video encoding
     */
    public void setVideoMaxBitrate(int maxBitrateKbps) {
        post(() -> {
            for (LocalVideo video : localVideos.values()) {
                // A track added before the peer connection existed has no sender yet and is
                // skipped.
                if (video.sender == null) {
                    continue;
                }
                RtpParameters parameters = video.sender.getParameters();
                for (RtpParameters.Encoding encoding : parameters.encodings) {
                    // Kilobits to bits per second: 1500 gives 1,500,000. It is int arithmetic, so
                    // values above about 2,147,483 kbps overflow.
                    encoding.maxBitrateBps = maxBitrateKbps * 1000;
                }
                // setParameters returns false when the sender rejects the change. The change is
                // only logged.
                if (!video.sender.setParameters(parameters)) {
                    Logger.error(TAG, "setVideoMaxBitrate failed for " + video.track.id());
                }
            }
        });
    }

    /**
     * Captures the screen tracks at the new size, keeping their frame rate.
     */
    public void setVideoSize(int width, int height) {
        post(() -> {
            for (LocalVideo video : localVideos.values()) {
                // Camera tracks keep their size. Only screencast capturers get the new format.
                if (video.capturer.isScreencast()) {
                    changeFormat(video, new VideoFormat(width, height, video.format.fps));
                }
            }
        });
    }

    /**
     * Captures the track at the given size and frame rate from now on.
     */
    public void sendVideoFrame(String trackId, int width, int height, int fps) {
        post(() -> {
            LocalVideo video = localVideos.get(trackId);
            if (video != null) {
                changeFormat(video, new VideoFormat(width, height, fps));
            }
        });
    }

    /**
     * Runs the task on the executor; after releasePeerConnection tasks are dropped.
     */
    private void post(Runnable task) {
        schedule(task, 0);
    }

    /**
     * Every posted task and the ICE recovery timeout go through here. After executor.shutdown the
     * schedule call throws and the task is dropped with a warning.
     */
    private void schedule(Runnable task, long delayMs) {
        try {
            executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            Logger.warn(TAG, "peer connection client released, task dropped");
        }
    }

    // on executor
    private void createPeerConnection(RoomConnection.SignalingParameters params) {
        // Also refuses after close, with the same message as when init is missing.
        if (factory == null || closed) {
            reportError("createPeerConnection: no peer connection factory");
            return;
        }
        initiator = params.initiator;
        // Unified Plan is the SDP mode in which getTransceivers, addTransceiver and the
        // transceiver directions used below work.
        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(params.iceServers);
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // All media and data share one transport with RTCP muxed. There are no TCP candidates, and
        // gathering goes on so new candidates keep coming as networks change.
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.keyType = PeerConnection.KeyType.ECDSA;
        // The observer field is set at construction, so it already exists here.
        peerConnection = factory.createPeerConnection(config, observer);
        if (peerConnection == null) {
            reportError("createPeerConnection failed");
            return;
        }
        Logger.debug(TAG, "peer connection created, initiator: " + initiator);

        if (options.isAudioEnabled()) {
            audioSource = factory.createAudioSource(new MediaConstraints());
            audioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            // Audio mute is fixed here from options. Nothing in this class changes it later.
            audioTrack.setEnabled(!options.isAudioMuted());
            peerConnection.addTrack(audioTrack, Collections.singletonList(STREAM_ID));
        }
        // The mirror case on the offering side puts a send-recv video transceiver with no track
        // into the first offer, so addSender can later fill it without renegotiating.
        if (mirrorEnabled && initiator) {
            peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
                            Collections.singletonList(STREAM_ID)));
        }
        // Video tracks added before the connection existed get their senders now.
        for (LocalVideo video : localVideos.values()) {
            addSender(video);
        }
    }

    /**
     * Makes an offer unless one is already waiting for its answer; what changes meanwhile raises
     * another negotiation-needed event once that answer is in.
     */
    // on executor
    private void offer() {
        // A non-STABLE state means an offer is out or a remote offer is being handled. A second
        // offer then would be made from a half-done negotiation.
        if (makingOffer || peerConnection.signalingState() != PeerConnection.SignalingState.STABLE) {
            Logger.debug(TAG, "offer pending, no new offer");
            return;
        }
        makingOffer = true;
        Logger.debug(TAG, "createOffer");
        // Both offers and answers go to sdpObserver. Which one it was is read from the description
        // type.
        peerConnection.createOffer(sdpObserver, receiveConstraints());
    }

    // on executor
    private void answer() {
        // Cleared first, so a deferred answer is made only once.
        answerWanted = false;
        Logger.debug(TAG, "createAnswer");
        peerConnection.createAnswer(sdpObserver, receiveConstraints());
    }

    // on executor
    private void addSender(LocalVideo video) {
        if (peerConnection == null || closed) {
            return;
        }
        // A video transceiver already agreed on for sending takes the track without a new offer.
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                    && !transceiver.isStopped()
                    && transceiver.getSender().track() == null
                    && canSend(transceiver.getDirection())) {
                // false keeps ownership of the track here, so disposeVideo still has to dispose
                // it.
                transceiver.getSender().setTrack(video.track, false);
                video.sender = transceiver.getSender();
                video.ownSender = false;
                return;
            }
        }
        // A new sender changes the negotiated media and raises onRenegotiationNeeded.
        video.sender = peerConnection.addTrack(video.track, Collections.singletonList(STREAM_ID));
        video.ownSender = true;
    }

    private static boolean canSend(RtpTransceiver.RtpTransceiverDirection direction) {
        return direction == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                || direction == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
    }

    // on executor
    private void removeVideoTrackInternal(String trackId) {
        LocalVideo video = localVideos.remove(trackId);
        if (video == null) {
            return;
        }
        if (video.sender != null && peerConnection != null && !closed) {
            // Own senders are removed. A borrowed transceiver only loses its track, so it stays
            // agreed and a later track can take it again.
            if (video.ownSender) {
                peerConnection.removeTrack(video.sender);
            } else {
                video.sender.setTrack(null, false);
            }
        }
        disposeVideo(video);
    }

    // on executor
    private void disposeVideo(LocalVideo video) {
        // stopCapture can be interrupted. The flag is restored and the rest is still disposed, so
        // nothing leaks.
        try {
            video.capturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The capturer and track are disposed before their source, and the helper last, because it
        // supplies the capture thread.
        video.capturer.dispose();
        video.track.dispose();
        video.source.dispose();
        video.helper.dispose();
    }

    // on executor
    private void changeFormat(LocalVideo video, VideoFormat format) {
        // The format is stored so setVideoSize can keep the frame rate.
        video.format = format;
        video.capturer.changeCaptureFormat(format.width, format.height, format.fps);
    }

    // on executor
    private void pollStats() {
        if (peerConnection == null || closed) {
            return;
        }
        // The reports are handed to events from getStats' own callback. A false return means the
        // request was not started.
        boolean started = peerConnection.getStats(reports -> events.onStatsReport(reports), null);
        if (!started) {
            Logger.error(TAG, "getStats failed");
        }
    }

    // on executor
    private void drainRemoteCandidates() {
        // Runs once: after the queue is nulled, addRemoteIceCandidate adds candidates directly.
        if (queuedRemoteCandidates == null || peerConnection == null) {
            return;
        }
        Logger.debug(TAG, "adding " + queuedRemoteCandidates.size() + " queued remote candidates");
        for (IceCandidate candidate : queuedRemoteCandidates) {
            peerConnection.addIceCandidate(candidate);
        }
        queuedRemoteCandidates = null;
    }

    // on executor
    private void release() {
        // Polling stops first so no poll touches a connection being disposed.
        if (statsTask != null) {
            statsTask.cancel(false);
            statsTask = null;
        }
        // Channels are destroyed before the peer connection that owns them is disposed.
        for (DataChannelWrapper channel : channels) {
            channel.destroy();
        }
        channels.clear();
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        // Set even if closePeerConnection never ran, so tasks still queued, such as a delayed ICE
        // recovery check, do nothing.
        closed = true;
        for (LocalVideo video : localVideos.values()) {
            disposeVideo(video);
        }
        localVideos.clear();
        if (audioTrack != null) {
            audioTrack.dispose();
            audioTrack = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        // The renderers stay with their views, which release them on the main thread.
        remoteVideoTrack = null;
        remoteRenderer = null;
        localRenderers.clear();
        if (factory != null) {
            // Disposed last, since every track, source and the connection were made from it.
            factory.dispose();
            factory = null;
        }
        Logger.debug(TAG, "peer connection released");
    }

    private MediaConstraints receiveConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // These constraints decide whether offers ask to receive remote audio and video.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio",
                Boolean.toString(options.isRemoteAudio())));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                Boolean.toString(options.isRemoteVideo())));
        return constraints;
    }

    /**
     * Logs the description and also reports it through onErrorCallback.
     */
    private void reportError(String description) {
        Logger.error(TAG, description);
        events.onErrorCallback(description);
    }

    /**
     * Moves the payload types of the named codec to the front of the audio or video m-line, so the
     * remote side picks it first. The description is returned unchanged when the codec or the
     * m-line is missing.
     */
    static String preferCodec(String sdp, @Nullable String codec, boolean audio) {
        // A null or empty codec name leaves the description unchanged.
        if (codec == null || codec.isEmpty()) {
            return sdp;
        }
        // Splitting on CRLF drops the trailing empty line. The join below adds the final CRLF
        // back.
        String[] lines = sdp.split("\r\n");
        String mediaPrefix = audio ? "m=audio " : "m=video ";
        int mLine = -1;
        List<String> codecTypes = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(mediaPrefix)) {
                // Only the first section of the requested media type is changed. The loop stops at
                // a second one.
                if (mLine >= 0) {
                    break;
                }
                mLine = i;
            } else if (mLine >= 0 && lines[i].startsWith("a=rtpmap:")) {
                String[] parts = lines[i].substring("a=rtpmap:".length()).split(" ", 2);
                // The match ignores case and needs a slash after the name. With codec "VP8",
                // "a=rtpmap:98 VP8/90000" adds 98, while "VP80/90000" would not match.
                if (parts.length == 2 && parts[1].toUpperCase().startsWith(codec.toUpperCase() + "/")) {
                    codecTypes.add(parts[0]);
                }
            }
        }
        if (mLine < 0 || codecTypes.isEmpty()) {
            return sdp;
        }
        // "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98": the first three fields stay in front.
        String[] fields = lines[mLine].split(" ");
        // Three fields or fewer means the line lists no payload types.
        if (fields.length <= 3) {
            return sdp;
        }
        // Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with types [98] becomes "m=video 9
        // UDP/TLS/RTP/SAVPF 98 96 97".
        StringBuilder mediaLine = new StringBuilder(fields[0] + " " + fields[1] + " " + fields[2]);
        for (String type : codecTypes) {
            mediaLine.append(' ').append(type);
        }
        for (int i = 3; i < fields.length; i++) {
            // Types already moved to the front are skipped, so none appear twice.
            if (!codecTypes.contains(fields[i])) {
                mediaLine.append(' ').append(fields[i]);
            }
        }
        lines[mLine] = mediaLine.toString();
        return String.join("\r\n", lines) + "\r\n";
    }

    private final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // The rewrite runs on WebRTC's callback thread. Only setting the description is
            // posted.
            String description = preferCodec(sdp.description, options.getSessionLabel(), true);
            description = preferCodec(description, options.getDeviceId(), false);
            SessionDescription local = new SessionDescription(sdp.type, description);
            post(() -> {
                // A description created after close or release is thrown away.
                if (peerConnection == null || closed) {
                    return;
                }
                localDescription = local;
                peerConnection.setLocalDescription(new SetObserver(true), local);
            });
        }

        // Setting results are reported to SetObserver, so these are never used.
        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            post(() -> {
                // Cleared so a later negotiation-needed event can make a new offer.
                makingOffer = false;
                reportError("create SDP failed: " + error);
            });
        }

        @Override
        public void onSetFailure(String error) {
        }
    };

    /**
     * Result of setting the local or the remote description.
     */
    private class SetObserver implements SdpObserver {
        /**
         * true for setLocalDescription, false for setRemoteDescription. It decides which flags a
         * result clears.
         */
        private final boolean local;

        SetObserver(boolean local) {
            this.local = local;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
            post(() -> {
                if (peerConnection == null || closed) {
                    return;
                }
                if (local) {
                    // The offer is done, so the stored description can now be sent to the remote
                    // side.
                    makingOffer = false;
                    events.onLocalDescription(localDescription);
                } else {
                    settingRemote = false;
                    // The mirror answering side turns received video sections to send-recv before
                    // answering, so its later tracks fit without a new offer.
                    if (mirrorEnabled && !initiator) {
                        agreeVideoSenders();
                    }
                    // Queued candidates are added only after the remote description, which WebRTC
                    // needs before accepting them.
                    drainRemoteCandidates();
                    // A createAnswer that came during the set runs now, in the same task, after
                    // the transceivers have been turned to send-recv.
                    if (answerWanted) {
                        answer();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
            post(() -> {
                // Clears the same flags as success, so later offers and answers are not blocked.
                // Then the error is reported.
                if (local) {
                    makingOffer = false;
                } else {
                    settingRemote = false;
                    answerWanted = false;
                }
                reportError("set " + (local ? "local" : "remote") + " SDP failed: " + error);
            });
        }
    }

    /**
     * Before answering an offer, turns its video sections to send as well, so a track added later
     * needs no new offer.
     */
    // on executor
    private void agreeVideoSenders() {
        if (peerConnection == null) {
            return;
        }
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                    && !transceiver.isStopped()
                    && transceiver.getDirection() == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) {
                // Only RECV_ONLY sections change. An answer made afterwards includes send for
                // them, so addSender can fill them with no new offer.
                transceiver.setDirection(RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
            }
        }
    }

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
            Logger.debug(TAG, "signaling state: " + state);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            // Posted, so ICE state handling runs on the executor in order with other tasks.
            post(() -> onIceState(state));
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState state) {
            post(() -> {
                Logger.debug(TAG, "peer connection state: " + state);
                // CONNECTED and DISCONNECTED go to their events, FAILED is reported as an error,
                // and other states are only logged.
                if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (state == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (state == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Logger.debug(TAG, "ICE receiving: " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
            Logger.debug(TAG, "ICE gathering state: " + state);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Local candidates are passed on through the executor in the order they arrive.
            post(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            post(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            // Remote-opened channels go to supportListener on WebRTC's thread as they are. They
            // are not wrapped or put in channels, so release does not destroy them.
            Logger.debug(TAG, "remote data channel: " + dataChannel.label());
            SupportDataChannelListener listener = supportListener;
            if (listener != null) {
                listener.onDataChannel(dataChannel);
            }
        }

        @Override
        public void onRenegotiationNeeded() {
            // Only the offering side negotiates, and only once asked to: until then the first
            // offer is still to come and will cover every track and channel.
            post(() -> {
                // After createAnswer set initiator false, this side leaves negotiation to the
                // remote.
                if (initiator && negotiationAllowed && peerConnection != null && !closed) {
                    offer();
                }
            });
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            // Only video is routed to a renderer. Audio tracks are left as they come.
            if (track instanceof VideoTrack) {
                post(() -> {
                    // Kept so attachRemoteRenderer can add a sink if the renderer comes later than
                    // the track.
                    remoteVideoTrack = (VideoTrack) track;
                    if (remoteRenderer != null) {
                        remoteVideoTrack.addSink(remoteRenderer);
                    }
                });
            }
        }
    };

    // on executor
    private void onIceState(PeerConnection.IceConnectionState state) {
        Logger.debug(TAG, "ICE connection state: " + state);
        iceState = state;
        switch (state) {
            case CONNECTED:
            case COMPLETED:
                // CONNECTED then COMPLETED calls onIceConnectedCallback only once.
                if (!iceConnected) {
                    iceConnected = true;
                    events.onIceConnectedCallback();
                }
                break;
            case DISCONNECTED:
                // A disconnect before ever connecting is ignored.
                if (!iceConnected) {
                    break;
                }
                if (networkCheck.getAsBoolean()) {
                    // With a network up, ICE gets ICE_RECOVERY_MS. If it is back to CONNECTED by
                    // then, iceState is no longer DISCONNECTED and nothing is reported.
                    schedule(this::onIceRecoveryTimeout, ICE_RECOVERY_MS);
                } else {
                    iceConnected = false;
                    events.onIceDisconnectedCallback();
                }
                break;
            // FAILED is reported at once, whatever iceConnected was.
            case FAILED:
                iceConnected = false;
                events.onIceDisconnectedCallback();
                break;
            default:
                break;
        }
    }

    // on executor
    private void onIceRecoveryTimeout() {
        // The state may have changed, or the client closed, during the 5000 ms delay. Only a
        // disconnect that is still current is reported.
        if (!closed && iceConnected && iceState == PeerConnection.IceConnectionState.DISCONNECTED) {
            iceConnected = false;
            events.onIceDisconnectedCallback();
        }
    }

    /**
     * A local video track with its capturer and the sender that carries it.
     */
    private static class LocalVideo {
        final VideoCapturer capturer;
        final SurfaceTextureHelper helper;
        final VideoSource source;
        final VideoTrack track;
        /**
         * Changed by changeFormat. setVideoSize keeps its fps.
         */
        VideoFormat format;
        /**
         * Null until addSender runs, which needs a peer connection.
         */
        @Nullable
        RtpSender sender;
        /**
         * true when addTrack made the sender, false when an existing transceiver's sender was
         * borrowed. removeVideoTrackInternal acts on it.
         */
        boolean ownSender;

        LocalVideo(VideoCapturer capturer, SurfaceTextureHelper helper, VideoSource source, VideoTrack track,
                   VideoFormat format) {
            this.capturer = capturer;
            this.helper = helper;
            this.source = source;
            this.track = track;
            this.format = format;
        }
    }
}
