/*
 * Stand-in for the PC side of a session (the PC agent can't be had here). It plays the PC on the
 * other stand-ins: signs in at the backend stand-in (an account of its own, or the phone's through
 * device-code pairing), connects to the signaling stand-in as the listener, creates and publishes a
 * room (a new one, or --join: one of a given token, or --invite-phone: the room of a remote-connect
 * session the PC's invite opens for the phone that confirmed that number) and prints its token, republishes it when the
 * phone discovers, answers the phone's offer on
 * a PeerConnection of stubs/webrtc, takes the "main" and "secondary" data channels the phone opens
 * as RPC transport (packet.proto framing WHOLE/BEGIN/ONGOING/END of rpc.proto Envelopes), sends
 * session.Session.handshake, then calls the RPC methods it is given, with requests in protobuf
 * text format, and prints each reply, each event and each request of the phone. It is not the
 * real PC program. With --aux or --invite=CODE it plays the support agent instead, a support web
 * app that can't be had here either (the block at the end).
 *
 * Start: mvn -q test-compile exec:java@pc -Dexec.args="[--backend=URL] [--signaling=URL] [--pair | --qr=FILE]
 *   [--join=TOKEN | --invite-phone=NUMBER] [--name=NAME] [--major=2] [--flavor=F] [--call='METHOD TEXT']...
 *   [--events='METHOD TEXT']... [--send-file=PATH]... [--download='REQUEST']... [--wait=MILLIS]...
 *   [--ms=MILLIS]"; as the agent "[--backend=URL] [--signaling=URL] (--aux | --invite=CODE)
 *   [--wait=MILLIS] [--ms=MILLIS]"   (README). In-process (tests): new PcStandIn(backendUrl, signalingUrl, out), then
 * signIn() or requestPairing()/awaitPairing(), publishRoom() or join(token), handshake(...), call(...),
 * events().
 */
package pc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldevo.proto.packet.Packet;
import com.taldevo.proto.rpc.services.session.HandshakeRequest;
import com.taldevo.proto.rpc.services.session.ProtocolVersion;
import com.taldevo.proto.rpc.services.transfer_data.DownloadChunkEvent;
import com.taldevo.proto.rpc.services.transfer_data.UploadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateDownloadResponse;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateUploadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateUploadResponse;
import com.taldevo.proto.rpc.services.transfer_signaling.ShareMediaType;
import com.taldevo.proto.rpc.services.transfer_signaling.TransferType;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import proto.RpcProto;

public final class PcStandIn implements AutoCloseable {
    /** The protocol flavor of this build's phone (res/values/strings.xml flavor_identifier). */
    public static final String FLAVOR = "eilat";
    private static final int FRAGMENT_SIZE = (64 << 10) - 128;
    private static final String FORM = "application/x-www-form-urlencoded";

    private final String backendUrl;
    private final String signalingUrl;
    private final PrintStream out;
    private final HttpClient http = HttpClient.newHttpClient();
    private final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    private final Map<String, DataChannel> channels = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> reassembly = new ConcurrentHashMap<>();
    private final Map<Integer, CompletableFuture<RpcProto.Response>> pending = new ConcurrentHashMap<>();
    private final Map<Integer, Descriptors.MethodDescriptor> calledMethods = new ConcurrentHashMap<>();
    private final BlockingQueue<RpcProto.Response> events = new LinkedBlockingQueue<>();
    private final CompletableFuture<DataChannel> mainChannel = new CompletableFuture<>();
    private final CompletableFuture<Void> disconnected = new CompletableFuture<>();
    private final AtomicInteger seq = new AtomicInteger();
    private String clientId;
    private String accessToken;
    private String deviceCode;
    private Socket socket;
    private volatile PeerConnection peer;
    private String signalId;

    /** out receives one line per step, reply, event and request of the phone. */
    public PcStandIn(String backendUrl, String signalingUrl, PrintStream out) {
        this.backendUrl = backendUrl;
        this.signalingUrl = signalingUrl;
        this.out = out;
    }

    // ---- sign-in

    /** Signs in with an anonymous account of its own; enough to publish a room whose token is handed over. */
    public void signIn() throws IOException {
        register();
        accessToken = post("/auth/token", "grant_type=scr:anon_owner_grant&client_id=" + clientId)
                .get("access_token").getAsString();
        out.println("PC signed in");
    }

    /** Asks for a device code; the phone's user types the returned code to let this PC into the account. */
    public String requestPairing() throws IOException {
        register();
        JsonObject code = post("/auth/device", "client_id=" + clientId + "&scope=openid");
        deviceCode = code.get("device_code").getAsString();
        String userCode = code.get("user_code").getAsString();
        out.println("PC pairing code: " + userCode);
        return userCode;
    }

    /** Polls for the tokens of the account that approved the pairing code. */
    public void awaitPairing(long timeoutMs) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (accessToken == null) {
            JsonObject tokens = post("/auth/token", "grant_type=" + enc("urn:ietf:params:oauth:grant-type:device_code")
                    + "&client_id=" + clientId + "&device_code=" + deviceCode);
            if (tokens.has("access_token")) {
                accessToken = tokens.get("access_token").getAsString();
                out.println("PC paired");
            } else if (System.currentTimeMillis() > deadline || !"authorization_pending".equals(tokens.get("error").getAsString())) {
                throw new IOException("pairing: " + tokens);
            } else {
                Thread.sleep(200);
            }
        }
    }

    // ---- signaling

    /** A new signaling socket on NAMESPACE that does not reconnect by itself. */
    private Socket openSocket(String namespace) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        return IO.socket(signalingUrl + namespace, options);
    }

    /** Connects as the listener, creates and publishes a room; returns its token. */
    public String publishRoom(long timeoutMs) throws Exception {
        CompletableFuture<String> room = new CompletableFuture<>();
        socket = openSocket("/listener");
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("authenticate", json("authToken", accessToken), (Ack) auth -> {
            if (auth.length != 2) {
                room.completeExceptionally(new IOException("authenticate: " + first(auth)));
                return;
            }
            socket.emit("createRoom", namedRoom == null ? new JSONObject() : json("roomToken", namedRoom), (Ack) created -> {
                if (created.length != 2) {
                    room.completeExceptionally(new IOException("createRoom: " + first(created)));
                    return;
                }
                JSONObject answer = (JSONObject) created[1];
                out.println("PC room: " + answer.optString("roomToken") + " (short id " + answer.optString("shortRoomId") + ")");
                shortRoomId = answer.optString("shortRoomId");
                socket.emit("publishRoom", new JSONObject(), (Ack) published -> room.complete(answer.optString("roomToken")));
            });
        }));
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> room.completeExceptionally(new IOException("signaling: " + first(args))));
        // As the listener protocol has it: a discover naming whom it is for is answered with the room.
        socket.on("discover", args -> {
            if (args.length == 1 && ((JSONObject) args[0]).has("sid")) {
                out.println("PC discovered by the phone; publishing the room again");
                socket.emit("publishRoom", new JSONObject(), (Ack) published -> { });
            }
        });
        socket.on("joined", args -> onJoined((JSONObject) args[args.length - 1]));
        socket.on("signal", args -> onSignal((JSONObject) args[0]));
        socket.connect();
        return room.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private void onJoined(JSONObject joined) {
        signalId = joined.optString("id", null);
        out.println("PC: the phone joined the room");
        peer = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), observer);
    }

    /** Takes the description created as the local one and sends it to the other side as TYPE. */
    private Sdp signalLocal(String type) {
        return new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription description) {
                peer.setLocalDescription(new Sdp(), description);
                signal(json("type", type, "sdp", description.description));
            }
        };
    }

    private void onSignal(JSONObject wrapped) {
        try {
            JSONObject message = new JSONObject(wrapped.getString("message"));
            String type = message.optString("type");
            if ("offer".equals(type)) {
                out.println("PC: offer received, answering");
                peer.setRemoteDescription(new Sdp() {
                    @Override
                    public void onSetSuccess() {
                        peer.createAnswer(signalLocal("answer"), new MediaConstraints());
                    }
                }, new SessionDescription(SessionDescription.Type.OFFER, message.getString("sdp")));
            } else if ("answer".equals(type)) {
                peer.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")));
            } else if ("candidate".equals(type)) {
                peer.addIceCandidate(new IceCandidate(message.getString("id"), message.getInt("label"), message.getString("candidate")));
            } else if (message.optJSONObject("candidate") != null) {
                JSONObject candidate = message.getJSONObject("candidate");
                peer.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"),
                        candidate.getString("candidate")));
            } else {
                out.println("PC: signal " + message);
            }
        } catch (JSONException e) {
            out.println("PC: unreadable signal " + wrapped);
        }
    }

    private void signal(JSONObject message) {
        JSONObject wrapped = json("message", message.toString());
        if (signalId != null) {
            put(wrapped, "id", signalId);
        }
        socket.emit("signal", wrapped, (Ack) args -> { });
    }

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            out.println("PC: connection " + state);
            if (state == PeerConnection.IceConnectionState.DISCONNECTED || state == PeerConnection.IceConnectionState.FAILED) {
                disconnected.complete(null);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            signal(json("type", "candidate", "label", candidate.sdpMLineIndex, "id", candidate.sdpMid, "candidate", candidate.sdp));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel channel) {
            out.println("PC: data channel " + channel.label());
            channels.put(channel.label(), channel);
            channel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    byte[] bytes = new byte[buffer.data.remaining()];
                    buffer.data.get(bytes);
                    onPacket(channel.label(), bytes);
                }
            });
            if ("main".equals(channel.label())) {
                mainChannel.complete(channel);
            }
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    };

    // ---- RPC over the data channels

    /** Sends session.Session.handshake with this version and PC name, once the phone's main channel is open. */
    public RpcProto.Response handshake(int major, String flavor, String name, long timeoutMs) throws Exception {
        HandshakeRequest request = HandshakeRequest.newBuilder()
                .setVersion(ProtocolVersion.newBuilder().setMajor(major).setMinor(0).setFlavor(flavor))
                .setContainerName(name).setContainerVersion("1.0").setOsName("Windows").setOsVersion("11").build();
        return call("session.Session.handshake", TextFormat.printer().printToString(request), timeoutMs);
    }

    /** Calls METHOD ("package.Service.method") on the main channel with a request in protobuf text format. */
    public RpcProto.Response call(String method, String request, long timeoutMs) throws Exception {
        CompletableFuture<RpcProto.Response> reply = new CompletableFuture<>();
        send(method, request, timeoutMs, reply);
        return reply.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Sends a registerEvent... call; its replies arrive as events (see nextEvent). A call with no reply (upload) is sent the same way. */
    public void register(String method, String request, long timeoutMs) throws Exception {
        send(method, request, timeoutMs, null);
    }

    /** The next event (a reply to a registered call), or null when none came within timeoutMs. */
    public RpcProto.Response nextEvent(long timeoutMs) throws InterruptedException {
        return events.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Waits until the link to the phone is gone; false when it is still up after timeoutMs. */
    public boolean awaitDisconnect(long timeoutMs) {
        try {
            disconnected.get(timeoutMs, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the request; reply, if given, is waiting for its answer before the phone can send it. */
    private void send(String method, String request, long timeoutMs,
            CompletableFuture<RpcProto.Response> reply) throws Exception {
        Descriptors.MethodDescriptor descriptor = method(method);
        DynamicMessage.Builder payload = DynamicMessage.newBuilder(descriptor.getInputType());
        TextFormat.merge(request, payload);
        int number = seq.incrementAndGet();
        calledMethods.put(number, descriptor);
        if (reply != null) {
            pending.put(number, reply);
        }
        byte[] envelope = RpcProto.Envelope.newBuilder().setType(RpcProto.Envelope.MessageType.REQUEST)
                .setRequest(RpcProto.Request.newBuilder().setSeq(number).setMethod(method)
                        .setPayload(payload.build().toByteString()))
                .build().toByteArray();
        DataChannel channel = channel(method, timeoutMs);
        for (int at = 0; at == 0 || at < envelope.length; at += FRAGMENT_SIZE) {
            int length = Math.min(FRAGMENT_SIZE, envelope.length - at);
            Packet.Type type = envelope.length <= FRAGMENT_SIZE ? Packet.Type.WHOLE
                    : at == 0 ? Packet.Type.BEGIN : at + length < envelope.length ? Packet.Type.ONGOING : Packet.Type.END;
            byte[] packet = Packet.newBuilder().setType(type).setPayload(ByteString.copyFrom(envelope, at, length)).build().toByteArray();
            if (!channel.send(new DataChannel.Buffer(ByteBuffer.wrap(packet), true))) {
                throw new IOException("main channel closed");
            }
        }
        out.println("PC -> " + method + " {" + TextFormat.shortDebugString(payload.build()) + "}");
    }

    private void onPacket(String label, byte[] bytes) {
        try {
            Packet packet = Packet.parseFrom(bytes);
            ByteArrayOutputStream buffer = reassembly.computeIfAbsent(label, key -> new ByteArrayOutputStream());
            buffer.write(packet.getPayload().toByteArray());
            if (packet.getType() == Packet.Type.WHOLE || packet.getType() == Packet.Type.END) {
                byte[] whole = buffer.toByteArray();
                buffer.reset();
                onEnvelope(label, RpcProto.Envelope.parseFrom(whole));
            }
        } catch (IOException e) {
            out.println("PC: unreadable packet on " + label + ": " + e.getMessage());
        }
    }

    private void onEnvelope(String label, RpcProto.Envelope envelope) throws IOException {
        if (envelope.getType() == RpcProto.Envelope.MessageType.CLOSED) {
            out.println("PC <- closed on " + label + ": " + envelope.getClose().getCode());
            disconnected.complete(null);
            return;
        }
        if (envelope.getType() == RpcProto.Envelope.MessageType.REQUEST) {
            out.println("PC <- the phone calls " + envelope.getRequest().getMethod() + " on " + label);
            return;
        }
        RpcProto.Response response = envelope.getResponse();
        Descriptors.MethodDescriptor method = calledMethods.get(response.getSeq());
        String text = method == null || !response.getSuccess() ? response.getError()
                : TextFormat.shortDebugString(DynamicMessage.parseFrom(method.getOutputType(), response.getPayload()));
        CompletableFuture<RpcProto.Response> reply = pending.remove(response.getSeq());
        out.println("PC <- " + (reply == null ? "event " : "reply ") + (method == null ? "" : method.getFullName())
                + (response.getSuccess() ? " {" : " failed {") + text + "}");
        if (reply != null) {
            reply.complete(response);
        } else {
            events.add(response);
        }
    }

    /** The method of a generated service: package.Service.method, the service class in com.taldevo.proto.rpc.services.package. */
    private static Descriptors.MethodDescriptor method(String name) throws ReflectiveOperationException {
        int dot = name.lastIndexOf('.');
        String service = name.substring(0, dot);
        Class<?> type = Class.forName("com.taldevo.proto.rpc.services." + service);
        Descriptors.ServiceDescriptor descriptor = (Descriptors.ServiceDescriptor) type.getMethod("getDescriptor").invoke(null);
        Descriptors.MethodDescriptor method = descriptor.findMethodByName(name.substring(dot + 1));
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        return method;
    }

    @Override
    public void close() {
        if (peer != null) {
            peer.close();
        }
        if (socket != null) {
            socket.disconnect();
        }
    }

    // ---- helpers

    private void register() throws IOException {
        clientId = post("/auth/register", "").get("client_id").getAsString();
    }

    private JsonObject post(String path, String form) throws IOException {
        return post(path, path.equals("/auth/register") ? "application/json" : FORM, form);
    }

    private JsonObject post(String path, String contentType, String body) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(backendUrl + path))
                .header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        try {
            return JsonParser.parseString(http.send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static Object first(Object[] args) {
        return args.length > 0 ? args[0] : null;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An SdpObserver whose callbacks do nothing unless overridden. */
    private static class Sdp implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
        }
    }

    public static void main(String[] args) throws Exception {
        String backend = "http://localhost:8080";
        String signaling = "http://localhost:8081";
        String name = "PC stand-in";
        String flavor = FLAVOR;
        int major = 2;
        long ms = 60_000;
        boolean pair = false;
        String qr = null;
        String join = null;
        String invitePhone = null;
        String invite = null;
        List<String[]> calls = new ArrayList<>();
        for (String arg : args) {
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            if (arg.startsWith("--backend=")) {
                backend = value;
            } else if (arg.startsWith("--signaling=")) {
                signaling = value;
            } else if (arg.startsWith("--name=")) {
                name = value;
            } else if (arg.startsWith("--flavor=")) {
                flavor = value;
            } else if (arg.startsWith("--major=")) {
                major = Integer.parseInt(value);
            } else if (arg.startsWith("--ms=")) {
                ms = Long.parseLong(value);
            } else if (arg.startsWith("--join=")) {
                join = value;
            } else if (arg.startsWith("--invite-phone=")) {
                invitePhone = value;
            } else if (arg.equals("--pair")) {
                pair = true;
            } else if (arg.startsWith("--qr=")) {
                pair = true;
                qr = value;
            } else if (arg.startsWith("--send-file=")) {
                calls.add(new String[] {"file", value});
            } else if (arg.startsWith("--download=")) {
                calls.add(new String[] {"download", value});
            } else if (arg.startsWith("--wait=")) {
                calls.add(new String[] {"wait", value});
            } else if (arg.equals("--aux")) {
                invite = "";
            } else if (arg.startsWith("--invite=")) {
                invite = value;
            } else if (arg.startsWith("--call=") || arg.startsWith("--events=")) {
                String[] call = value.trim().split("\\s+", 2);
                calls.add(new String[] {arg.startsWith("--call=") ? "call" : "events", call[0], call.length > 1 ? call[1] : ""});
            } else {
                throw new IllegalArgumentException("unknown argument " + arg);
            }
        }
        if (invite != null) {
            try (PcStandIn agent = new PcStandIn(backend, signaling, System.out)) {
                agent.playAgent(invite, ms, calls.stream().filter(call -> call[0].equals("wait")).mapToLong(call -> Long.parseLong(call[1])).sum());
            }
            System.exit(0);
        }
        try (PcStandIn pc = new PcStandIn(backend, signaling, System.out)) {
            if (pair) {
                String code = pc.requestPairing();
                if (qr != null) {
                    showQr(code, new File(qr));
                }
                pc.awaitPairing(ms);
            } else {
                pc.signIn();
            }
            if (invitePhone != null) {
                pc.invitePhone(invitePhone, ms);
            } else if (join != null) {
                pc.join(join, 10_000);
            } else {
                pc.publishRoom(10_000);
            }
            System.out.println("PC waiting " + ms + " ms for the phone to join");
            pc.handshake(major, flavor, name, ms);
            int downloads = 0;
            for (String[] call : calls) {
                if (call[0].equals("file")) {
                    pc.sendFile(new File(call[1]), 10_000);
                } else if (call[0].equals("wait")) {
                    Thread.sleep(Long.parseLong(call[1]));
                } else if (call[0].equals("download")) {
                    if (downloads++ == 0) {
                        pc.register("transfer_data.TransferData.registerEventOnDownloadChunk", "", 10_000);
                    }
                    File saved = new File("target/pc-downloads/" + downloads);
                    saved.getParentFile().mkdirs();
                    Files.write(saved.toPath(), pc.download(call[1], 10_000));
                    System.out.println("PC: downloaded " + saved.length() + " bytes to " + saved);
                } else if (call[0].equals("call") && !method(call[1]).getOutputType().getName().equals("NoResponse")) {
                    try {
                        pc.call(call[1], call[2], 10_000);
                    } catch (TimeoutException e) {
                        System.out.println("PC: no reply to " + call[1] + " in 10000 ms");
                    }
                } else {
                    // A method that answers nothing (common.NoResponse) goes out without waiting.
                    pc.register(call[1], call[2], 10_000);
                }
            }
            System.out.println("PC: " + (pc.awaitDisconnect(ms) ? "the phone disconnected" : "closing after " + ms + " ms"));
        }
        System.exit(0);
    }

    /** The pairing code as the PC shows it for the phone's camera: a QR code of the code, written to file (PNG). */
    private static void showQr(String code, File file) throws Exception {
        BitMatrix modules = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(modules.getWidth(), modules.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                image.setRGB(x, y, modules.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ImageIO.write(image, "png", file);
        System.out.println("PC shows its pairing QR code in " + file);
    }

    // ---- a room named elsewhere

    private String namedRoom;

    /**
     * As publishRoom, in the room of this token that another service named (the backend names the
     * room of an accepted remote-connect session); the phone joins it by that token.
     */
    public String join(String roomToken, long timeoutMs) throws Exception {
        namedRoom = roomToken;
        return publishRoom(timeoutMs);
    }

    // ---- a remote-connect invite

    /**
     * Invites the phone that confirmed number by SMS to a remote-connect session, as a PC does,
     * asking again each second until a phone has confirmed it; then makes at once the room the
     * backend names for the session, which the phone joins once it accepts. Returns the room's token.
     */
    public String invitePhone(String number, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        HttpRequest invite = HttpRequest.newBuilder(URI.create(backendUrl + "/remote/sendRemoteConnectInvite"))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + accessToken)
                .POST(HttpRequest.BodyPublishers.ofString(json("phoneNumber", number).toString())).build();
        JsonObject session = JsonParser.parseString(http.send(invite, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
        for (; !session.has("sessionId"); Thread.sleep(1000)) {
            if (System.currentTimeMillis() > deadline) {
                throw new TimeoutException("no phone confirmed " + number + ": " + session);
            }
            session = JsonParser.parseString(http.send(invite, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
        }
        String sessionId = session.get("sessionId").getAsString();
        out.println("PC: invited " + number + " into remote-connect session " + sessionId);
        return join(session.get("roomId").getAsString(), timeoutMs);
    }

    // ---- files sent to the phone (the secondary channel)

    private static final int CHUNK_SIZE = 32 << 10;

    /** The channel the phone serves METHOD on: TransferData, the files' bytes, on "secondary"; the rest on "main". */
    private DataChannel channel(String method, long timeoutMs) throws Exception {
        DataChannel main = mainChannel.get(timeoutMs, TimeUnit.MILLISECONDS);
        if (!method.startsWith("transfer_data.")) {
            return main;
        }
        // The phone opens both channels at once; the secondary one may be reported after main.
        for (long deadline = System.currentTimeMillis() + timeoutMs; !channels.containsKey("secondary")
                && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
        }
        return channels.get("secondary");
    }

    /**
     * Sends FILE to the phone's share feed as the PC does: createUpload with its id, name, size and
     * type, then its bytes in upload chunks; the reply to createUpload, which names the transfer.
     */
    public RpcProto.Response sendFile(File file, long timeoutMs) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        CreateUploadRequest request = CreateUploadRequest.newBuilder().setShareMediaType(ShareMediaType.File)
                .setActionType(TransferType.Feed).setFileId(String.valueOf(seq.incrementAndGet()))
                .setFileName(file.getName()).setSize(bytes.length)
                .setMimeType(type != null ? type : "application/octet-stream").build();
        RpcProto.Response created = call("transfer_signaling.TransferSignaling.createUpload",
                TextFormat.printer().printToString(request), timeoutMs);
        if (!created.getSuccess()) {
            return created;
        }
        int id = CreateUploadResponse.parseFrom(created.getPayload()).getTransferId();
        for (int at = 0; at == 0 || at < bytes.length; at += CHUNK_SIZE) {
            UploadRequest chunk = UploadRequest.newBuilder().setTransferId(id).setOffset(at)
                    .setPayload(ByteString.copyFrom(bytes, at, Math.min(CHUNK_SIZE, bytes.length - at))).build();
            register("transfer_data.TransferData.upload", TextFormat.printer().printToString(chunk), timeoutMs);
        }
        return created;
    }

    // ---- files from the phone

    /**
     * Downloads the file that createDownload's request (protobuf text format) names, as the PC
     * does: createDownload, startDownload, then its chunks (registerEventOnDownloadChunk registered
     * before) until its size; the file's bytes.
     */
    public byte[] download(String request, long timeoutMs) throws Exception {
        CreateDownloadResponse download = CreateDownloadResponse.parseFrom(
                call("transfer_signaling.TransferSignaling.createDownload", request, timeoutMs).getPayload());
        call("transfer_signaling.TransferSignaling.startDownload", "transfer_id: " + download.getTransferId(), timeoutMs);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        while (received.size() < download.getSize()) {
            RpcProto.Response event = nextEvent(timeoutMs);
            if (event == null) {
                throw new IOException("download stopped after " + received.size() + " of " + download.getSize() + " bytes");
            }
            // Other events (printed already) are passed over.
            if (calledMethods.get(event.getSeq()).getName().equals("registerEventOnDownloadChunk")) {
                received.write(DownloadChunkEvent.parseFrom(event.getPayload()).getPayload().toByteArray());
            }
        }
        return received.toByteArray();
    }

    // ---- the support agent: the support side of an aux session (it makes the room, the phone joins
    // it by its short id and offers) or of a support call (it invites the phone's support listener,
    // joins the room the phone publishes in that session and offers), on the same sign-in,
    // signaling and peer connection as the PC, with the JSON commands of the support channel that
    // discovery/SupportDataChannelListener handles instead of RPC.

    private final CompletableFuture<DataChannel> supportChannel = new CompletableFuture<>();
    private final BlockingQueue<JSONObject> supportMessages = new LinkedBlockingQueue<>();
    private volatile String shortRoomId;

    /** The short id of the room publishRoom made: the aux session's room id. */
    public String shortRoomId() {
        return shortRoomId;
    }

    /** Invites the phone's support listener waiting under userCode; the agent's token of the new session is kept. */
    public JsonObject invite(String userCode) throws IOException {
        JsonObject invite = post("/api/support/v1/initiator/invite", "application/json", json("userCode", userCode).toString());
        accessToken = invite.get("accessToken").getAsString();
        out.println("Agent: invited " + userCode + " into session " + invite.get("sessionId").getAsString());
        return invite;
    }

    /** Support call, after invite: joins the room the phone publishes in the session, offers and opens the support channel. */
    public void joinCall(long timeoutMs) throws Exception {
        CompletableFuture<Void> joined = new CompletableFuture<>();
        socket = openSocket("/initiator");
        // Asks the session's listeners to publish again, in case the phone published before.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("authenticate", json("authToken", accessToken),
                (Ack) auth -> socket.emit("discoverListeners", json("sid", "agent"), (Ack) found -> { })));
        socket.once("roomPublished", args -> socket.emit("joinRoom", json("roomToken", ((JSONObject) args[0]).optString("room")), (Ack) ack -> {
            if (ack.length != 2) {
                joined.completeExceptionally(new IOException("joinRoom: " + first(ack)));
                return;
            }
            out.println("Agent: joined the phone's room, offering");
            peer = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), observer);
            openSupportChannel();
            peer.createOffer(signalLocal("offer"), new MediaConstraints());
            joined.complete(null);
        }));
        socket.on("signal", args -> onSignal((JSONObject) args[0]));
        socket.connect();
        joined.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Aux session, after publishRoom: opens the support channel once the phone has joined. */
    public void awaitAuxSession(long timeoutMs) throws Exception {
        for (long deadline = System.currentTimeMillis() + timeoutMs; peer == null; Thread.sleep(50)) {
            if (System.currentTimeMillis() > deadline) {
                throw new IOException("the phone did not join");
            }
        }
        openSupportChannel();
    }

    private void openSupportChannel() {
        DataChannel channel = peer.createDataChannel("support", new DataChannel.Init());
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
                if (channel.state() == DataChannel.State.OPEN) {
                    supportChannel.complete(channel);
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                try {
                    JSONObject message = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                    out.println("Agent <- " + message.optString("type") + " " + message.optJSONObject("content").optString("type")
                            + " (" + bytes.length + " bytes)");
                    supportMessages.add(message);
                } catch (JSONException | NullPointerException e) {
                    out.println("Agent: unreadable message " + new String(bytes, StandardCharsets.UTF_8));
                }
            }
        });
        // On a link that is up already, the channel may have opened before its observer came.
        if (channel.state() == DataChannel.State.OPEN) {
            supportChannel.complete(channel);
        }
    }

    /** Sends {"type": type, "content": content} on the support channel once it is open. */
    public void sendSupport(String type, JSONObject content, long timeoutMs) throws Exception {
        JSONObject message = json("type", type, "content", content);
        if (!supportChannel.get(timeoutMs, TimeUnit.MILLISECONDS)
                .send(new DataChannel.Buffer(ByteBuffer.wrap(message.toString().getBytes(StandardCharsets.UTF_8)), false))) {
            throw new IOException("support channel closed");
        }
        out.println("Agent -> " + message);
    }

    /** The phone's next support message whose content has this type, passing over others; null after timeoutMs. */
    public JSONObject nextSupportMessage(String contentType, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        for (JSONObject message; (message = supportMessages.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (contentType.equals(message.optJSONObject("content").optString("type"))) {
                return message;
            }
        }
        return null;
    }

    /** Asks for a still until one comes (the phone takes none before its camera is open); its first chunk, or null after timeoutMs. */
    public JSONObject captureFrame(long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        JSONObject frame = null;
        while (frame == null && System.currentTimeMillis() < deadline) {
            sendSupport("action", json("type", "ui/SET_CAPTURE_NEXT_FRAME"), timeoutMs);
            frame = nextSupportMessage("remote/IMAGE_TRANFSER", 1_000);
        }
        return frame;
    }

    /**
     * By hand: an aux session (userCode "": status and a still) or a support call (status, the
     * pointer and, after waitMs, the call's end).
     */
    private void playAgent(String userCode, long ms, long waitMs) throws Exception {
        if (userCode.isEmpty()) {
            signIn();
            publishRoom(10_000);
            out.println("Agent: aux room " + shortRoomId + "; waiting " + ms + " ms for the phone to join");
            awaitAuxSession(ms);
        } else {
            invite(userCode);
            joinCall(ms);
        }
        sendSupport("extension", json("cmd", "getdiag"), ms);
        nextSupportMessage("remote/PROCESS_DIAGNOSTICS", 10_000);
        if (userCode.isEmpty()) {
            // The aux session's camera (mode camera) takes the still.
            captureFrame(10_000);
        } else {
            sendSupport("extension", json("cmd", "show"), ms);
            sendSupport("extension", json("cmd", "move", "x", 120, "y", 240), ms);
            Thread.sleep(waitMs);
            sendSupport("generic", json("type", "remote/END_CALL"), ms);
        }
        out.println("Agent: " + (awaitDisconnect(ms) ? "the phone left" : "closing after " + ms + " ms"));
    }
}
