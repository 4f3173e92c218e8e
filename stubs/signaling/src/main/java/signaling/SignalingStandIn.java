/*
 * Stand-in for the signaling server that the app's WebRTC sessions meet their peers through; the
 * real one can't be reached from this machine. A socket.io server (netty-socketio) speaking what
 * the controllers in com.taldevo.webphone.webrtc.signaling emit and listen for, on the namespaces
 * /initiator (the phone) and /listener (the PC, or a support agent), on its own in-memory state:
 * authenticate (an access token of the sign-in stand-in, or its at_v2 cookie, checked against the
 * backend stand-in's token introspection), createRoom (under a given token, or a new one),
 * publishRoom -> roomPublished to the
 * account's initiators, discoverListeners -> discover to the account's listeners, joinRoom and
 * joinShortRoom (open to the unsigned aux session; ack with ICE servers and the listener's sid;
 * "joined" to the listener), signal relayed to the other side of the room, and listenerLeft. It is
 * not the real service.
 *
 * Start: mvn -q test-compile exec:java@signaling -Dexec.args="[PORT [BACKEND_URL]]" (8081 and
 * http://localhost:8080 by default), then run the app with -Dtaldevo.signalingUrl=http://localhost:PORT.
 * Tests: SignalingStandIn.start(0, backendUrl) listens on a free port of localhost; url() tells which.
 */
package signaling;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignalingStandIn {
    private static final String INITIATOR = "/initiator";
    private static final String LISTENER = "/listener";

    /** One connected socket: its side, the account it authenticated as and the room it is in. */
    private static final class Peer {
        final SocketIOClient client;
        final boolean listener;
        String account;
        Room room;

        Peer(SocketIOClient client, boolean listener) {
            this.client = client;
            this.listener = listener;
        }

        String sid() {
            return client.getSessionId().toString();
        }
    }

    /** A listener's room, under its token and its short id, and the initiator that joined it. */
    private static final class Room {
        String token;
        String shortId;
        Peer listener;
        Peer initiator;
    }

    private final SocketIOServer server;
    private final int port;
    private final String backendUrl;
    private final HttpClient http = HttpClient.newHttpClient();
    private final SecureRandom random = new SecureRandom();
    private final Map<SocketIOClient, Peer> peers = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** The sessions that have opened a websocket to upgrade to. */
    private final Set<String> upgrading = ConcurrentHashMap.newKeySet();

    private SignalingStandIn(int port, String backendUrl) {
        this.port = port;
        this.backendUrl = backendUrl;
        Configuration configuration = new Configuration();
        configuration.setHostname("localhost");
        configuration.setPort(port);
        // netty-socketio switches a session from polling to its websocket on the websocket's thread
        // without a lock, so a reply that another thread sends meanwhile can stay queued unsent;
        // with one worker thread, each packet is handled and answered in turn.
        configuration.setWorkerThreads(1);
        server = new SocketIOServer(configuration);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(XHR_POLLING_TRANSPORT, "pollsWhileUpgrading", new PollsWhileUpgrading());
            }
        });
        setUp(server.addNamespace(INITIATOR), false);
        setUp(server.addNamespace(LISTENER), true);
    }

    /** Starts a stand-in on port (0: a free port) of localhost that checks tokens with the backend at backendUrl. */
    public static SignalingStandIn start(int port, String backendUrl) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        SignalingStandIn standIn = new SignalingStandIn(port, backendUrl);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        SignalingStandIn standIn = start(port, args.length > 1 ? args[1] : "http://localhost:8080");
        System.out.println("signaling stand-in listening on " + standIn.url() + ", tokens checked at " + standIn.backendUrl);
    }

    public String url() {
        return "http://localhost:" + port;
    }

    public void stop() {
        server.stop();
    }

    private void setUp(SocketIONamespace namespace, boolean listenerSide) {
        namespace.addConnectListener(client -> {
            synchronized (this) {
                peers.put(client, new Peer(client, listenerSide));
            }
        });
        namespace.addDisconnectListener(this::left);
        namespace.addEventListener("authenticate", Map.class, (client, data, ack) -> authenticate(client, data, ack));
        namespace.addEventListener("signal", Map.class, (client, data, ack) -> relay(client, data, ack));
        if (listenerSide) {
            namespace.addEventListener("createRoom", Map.class, (client, data, ack) -> createRoom(client, data, ack));
            namespace.addEventListener("publishRoom", Map.class, (client, data, ack) -> publishRoom(client, ack));
        } else {
            namespace.addEventListener("discoverListeners", Map.class, (client, data, ack) -> discover(client, data, ack));
            namespace.addEventListener("joinRoom", Map.class, (client, data, ack) -> join(client, data, ack, false));
            namespace.addEventListener("joinShortRoom", Map.class, (client, data, ack) -> join(client, data, ack, true));
        }
    }

    /**
     * While a session upgrades to its websocket, each poll it makes is answered at once with a
     * noop, as an engine.io server does. netty-socketio sends a single noop when the websocket's
     * probe comes; when that noop goes out in one response with other packets (the namespace's
     * connect reply) and the client has polled again before it takes the probe's pong, that poll
     * waits for data, the client's upgrade waits for that poll (holding back what it emits, such as
     * authenticate), and the server ends the session when the upgrade times out.
     */
    private final class PollsWhileUpgrading extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            String sid = null;
            boolean poll = false;
            if (msg instanceof FullHttpRequest) {
                Map<String, List<String>> query = new QueryStringDecoder(((FullHttpRequest) msg).uri()).parameters();
                sid = query.containsKey("sid") ? query.get("sid").get(0) : null;
                String transport = query.containsKey("transport") ? query.get("transport").get(0) : null;
                if ("websocket".equals(transport) && sid != null) {
                    upgrading.add(sid);
                }
                poll = sid != null && "polling".equals(transport) && HttpMethod.GET.equals(((FullHttpRequest) msg).method());
            }
            // The polling transport takes the request and holds it until there is something to send.
            ctx.fireChannelRead(msg);
            SocketIOClient client = poll && upgrading.contains(sid) ? server.getClient(UUID.fromString(sid)) : null;
            if (client != null && client.getTransport() == Transport.POLLING) {
                client.send(new Packet(PacketType.NOOP, client.getEngineIOVersion()));
            }
        }
    }

    // ---- events; each answers through its ack as (error) or (null, result)

    private void authenticate(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String token = data.get("authToken") instanceof String ? (String) data.get("authToken") : null;
        if (token == null && Boolean.TRUE.equals(data.get("cookie"))) {
            token = cookie(client.getHandshakeData().getHttpHeaders().get("Cookie"), "at_v2");
        }
        String account = token == null ? null : accountOf(token);
        synchronized (this) {
            Peer peer = peers.get(client);
            if (account == null || peer == null) {
                ack.sendAckData("unauthorized");
                return;
            }
            peer.account = account;
        }
        ack.sendAckData(null, "ok");
    }

    /** A new room; data's roomToken, if given, names it (a room another service named: the remote-connect session's). */
    private synchronized void createRoom(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Peer peer = signedIn(client, ack);
        if (peer == null) {
            return;
        }
        Object named = data.get("roomToken");
        if (named != null && rooms.containsKey(named.toString())) {
            ack.sendAckData("room taken");
            return;
        }
        leaveRoom(peer);
        Room room = new Room();
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        room.token = named != null ? named.toString()
                : encoder.encodeToString(bytes(12)) + "." + encoder.encodeToString(bytes(12));
        room.shortId = code(4) + "-" + code(4);
        room.listener = peer;
        peer.room = room;
        rooms.put(room.token, room);
        rooms.put(room.shortId, room);
        ack.sendAckData(null, map("roomToken", room.token, "shortRoomId", room.shortId));
    }

    private synchronized void publishRoom(SocketIOClient client, AckRequest ack) {
        Peer peer = signedIn(client, ack);
        if (peer == null) {
            return;
        }
        if (peer.room == null) {
            ack.sendAckData("no room to publish");
            return;
        }
        ack.sendAckData(null, "ok");
        Map<String, Object> published = map("sender", peer.sid(), "sid", peer.sid(), "room", peer.room.token);
        for (Peer other : peers.values()) {
            if (!other.listener && peer.account.equals(other.account)) {
                other.client.sendEvent("roomPublished", published);
            }
        }
    }

    private synchronized void discover(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Peer peer = signedIn(client, ack);
        if (peer == null) {
            return;
        }
        ack.sendAckData(null, "ok");
        for (Peer other : peers.values()) {
            if (other.listener && peer.account.equals(other.account)) {
                other.client.sendEvent("discover", data);
            }
        }
    }

    private synchronized void join(SocketIOClient client, Map<?, ?> data, AckRequest ack, boolean shortId) {
        // A short room id is the support session's invitation: it is joined without signing in.
        Peer peer = shortId ? peers.get(client) : signedIn(client, ack);
        if (peer == null) {
            return;
        }
        Object id = data.get("roomToken");
        Room room = id == null ? null : rooms.get(id.toString());
        if (room == null || (shortId != id.equals(room.shortId)) || (room.initiator != null && room.initiator != peer)) {
            ack.sendAckData("room not found");
            return;
        }
        leaveRoom(peer);
        room.initiator = peer;
        peer.room = room;
        // No STUN or TURN server here: the peers meet on this machine.
        List<Object> iceServers = Collections.emptyList();
        ack.sendAckData(null, map("iceServers", iceServers, "listenerSid", room.listener.sid(), "id", peer.sid()));
        room.listener.client.sendEvent("joined", map("iceServers", iceServers, "listenerSid", peer.sid(), "id", room.listener.sid()));
    }

    private void relay(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Peer other;
        synchronized (this) {
            // Only who joined or made a room has one to signal in.
            Peer peer = peers.get(client);
            Room room = peer == null ? null : peer.room;
            other = room == null ? null : (peer.listener ? room.initiator : room.listener);
            if (other == null) {
                ack.sendAckData("nobody to signal");
                return;
            }
        }
        other.client.sendEvent("signal", data);
        ack.sendAckData(null, "ok");
    }

    private synchronized void left(SocketIOClient client) {
        upgrading.remove(client.getSessionId().toString());
        Peer peer = peers.remove(client);
        if (peer != null) {
            leaveRoom(peer);
        }
    }

    // ---- state

    private Peer signedIn(SocketIOClient client, AckRequest ack) {
        Peer peer = peers.get(client);
        if (peer == null || peer.account == null) {
            ack.sendAckData("not authenticated");
            return null;
        }
        return peer;
    }

    /** A listener's leaving closes its room (the initiator hears listenerLeft); an initiator's frees it. */
    private void leaveRoom(Peer peer) {
        Room room = peer.room;
        if (room == null) {
            return;
        }
        peer.room = null;
        if (peer.listener) {
            rooms.remove(room.token);
            rooms.remove(room.shortId);
            if (room.initiator != null) {
                room.initiator.room = null;
                room.initiator.client.sendEvent("listenerLeft", map("sid", peer.sid()));
            }
        } else if (room.initiator == peer) {
            room.initiator = null;
        }
    }

    /** The account whose live access token this is, as the backend stand-in tells, or null. */
    private String accountOf(String token) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(backendUrl + "/auth/introspect"))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)))
                    .build();
            HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
            JsonObject answer = JsonParser.parseString(response.body()).getAsJsonObject();
            return answer.has("active") && answer.get("active").getAsBoolean() ? answer.get("sub").getAsString() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static String cookie(String header, String name) {
        if (header != null) {
            for (String cookie : header.split(";")) {
                String[] parts = cookie.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return parts[1];
                }
            }
        }
        return null;
    }

    private byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private String code(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
