/*
 * Socket.io signaling client for a WebRTC call room; public calls and most socket callbacks are
 * funnelled through one single-thread executor, so state and socket changes run in order. connect
 * opens a socket under the path returned by getRole and authenticates once the socket reports
 * "connect". Subclasses then create, publish or join rooms through the protected helpers and turn
 * the join acknowledgement into SignalingParameters. Outgoing SDP and ICE messages are built by
 * the SignalMessageFactory and wrapped before being emitted on "signal". Incoming "signal"
 * payloads are unwrapped and dispatched to ConnectionEvents unless paused; disconnect or release
 * shuts the executor down, after which every further task is dropped.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.log.Logger;

import com.taldevo.phone.StringUtil;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.webrtc.ConnectionInfo;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

import javax.annotation.Nullable;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.Transport;

import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public abstract class SignalingController implements RoomConnection {
    private static final String TAG = "SignalingController";
    private static final boolean VERBOSE_LOGGING = false;

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final String SIGNAL_EVENT = "signal";

    /**
     * Matches two dot-separated segments plus an optional third, e.g. "abc.def" and "abc.def.ghi"
     * match while "abcdef" does not; group 1 is the whole token.
     */
    public static final Pattern ROOM_TOKEN_PATTERN = Pattern.compile("^([A-Za-z0-9-_=]+\\.[A-Za-z0-9-_=]+\\.?[A-Za-z0-9-_.+/=]*)$");
    /**
     * Two groups of four letters or digits joined by a hyphen, e.g. "ab12-CD34".
     */
    public static final Pattern SHORT_ROOM_ID_PATTERN = Pattern.compile("^([A-Za-z0-9]{4}-[A-Za-z0-9]{4})$");

    protected final Context context;

    private final ConnectionEvents eventListener;
    /**
     * Has a single worker thread, so tasks run one at a time in submission order; state and socket
     * are assigned only inside tasks run here.
     */
    private final ExecutorService executor;

    @Nullable
    protected ConnectionParams roomParameters;
    private SignalUriSource serverUrlProvider;

    protected SignalMessageFactory messageFactory;
    private Authenticator tokenProvider;

    protected Socket socket;
    /**
     * Holds cookies from Set-Cookie response headers, keyed by name. It is reset on each connect
     * and replayed on every request the socket's transports make.
     */
    private HashMap<String, HttpCookie> cookies;
    private ConnectionState state;
    private String extraCookie;
    /**
     * Volatile because pause is called from outside the executor while its tasks read the flag.
     */
    private volatile boolean paused;

    public SignalingController(SignalUriSource serverUriSource,
                               SignalMessageFactory messageFactory,
                               Authenticator tokenProvider,
                               String extraCookie,
                               ConnectionEvents eventListener,
                               Context context) {
        this.eventListener = eventListener;
        this.serverUrlProvider = serverUriSource;
        this.messageFactory = messageFactory;
        this.tokenProvider = tokenProvider;
        this.extraCookie = extraCookie;
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        state = ConnectionState.NEW;
    }

    @Override
    public void connect(ConnectionParams roomConnectionParameters) {
        // The parameters are stored on the caller's thread before the connect task is queued, so
        // connectInternal sees them.
        roomParameters = roomConnectionParameters;
        runOnExecutor(this::connectInternal);
    }

    @Override
    public void renegotiate() {
        runOnExecutor(this::renegotiateSignal);
    }

    @Override
    public void requestTransceiver() {
        runOnExecutor(this::requestTransceiverSignal);
    }

    @Override
    public void disconnect() {
        runOnExecutor(this::closeInternal);
    }

    @Override
    public void sendOffer(final SessionDescription sdp) {
        runOnExecutor(() -> sendOfferSignal(sdp));
    }

    @Override
    public void sendAnswer(final SessionDescription sdp) {
        runOnExecutor(() -> sendAnswerSdp(sdp));
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        runOnExecutor(() -> sendCandidateSignal(candidate));
    }

    @Override
    public void sendRemovedCandidates(final IceCandidate[] candidates) {
        runOnExecutor(() -> sendCandidateRemovalsSignal(candidates));
    }

    /**
     * From now on no room event reaches the listener, so the call can go on without the room.
     */
    @Override
    public void pause() {
        // Only sets the flag: the socket stays open and sends still work, while each handle method
        // drops its event.
        paused = true;
    }

    /**
     * Ends the room connection for good; a controller that was already disconnected is left as it
     * is.
     */
    @Override
    public void release() {
        paused = true;
        // Skipping an executor that is already shut down avoids the error report runOnExecutor
        // would file for a dropped task.
        if (!executor.isShutdown()) {
            runOnExecutor(this::closeInternal);
        }
    }

    protected abstract String getRole();
    protected abstract RoomConnection.SignalingParameters parseJoinRoomAck(Object[] args);
    protected abstract void onRoomCreated();
    protected abstract void onAuthenticated();
    protected abstract void registerListeners();

    /**
     * Create a new room
     */
    protected void createRoom() {
        // The empty object from createLeaveRoomRequest serves as the createRoom options; the
        // acknowledgement is processed on the executor by handleRoomCreatedAck.
        if (socket == null) {
            Logger.warn(TAG, "tried to send create room while client is null");
            return;
        }
        Logger.debug(TAG, "createRoom");
        socket.emit("createRoom", messageFactory.createLeaveRoomRequest(), (Ack) args -> onCreateRoomResponse(args));
    }

    /**
     * The acknowledgement is checked by onDiscoverAck on the socket thread, and only a failure
     * leads to any action.
     */
    protected void discoverListeners(String room) {
        if (socket == null) {
            Logger.warn(TAG, "tried to send discover listeners while client is null");
            return;
        }
        Logger.debug(TAG, "discovering listeners");
        socket.emit("discoverListeners", messageFactory.createRoomMessage(room), (Ack) args -> onDiscoverAck(args));
    }

    protected void joinRoom(String roomId) {
        if (socket == null) {
            Logger.warn(TAG, "tried to send join room while client is null");
            return;
        }
        // An id that does not match is reported as an error and nothing is emitted.
        Matcher matcher = ROOM_TOKEN_PATTERN.matcher(roomId);
        if (!matcher.matches()) {
            reportError("roomId must match PATTERN for VirtooRTCClient.");
            return;
        }
        roomId = matcher.group(1);
        Logger.debug(TAG, "joining room");
        socket.emit("joinRoom", messageFactory.createJoinRoomRequest(roomId), (Ack) args -> onJoinRoomAck(args));
    }

    protected void publishRoom() {
        if (socket == null) {
            Logger.warn(TAG, "tried to send publish room while client is null");
            return;
        }
        socket.emit("publishRoom", messageFactory.createStatusMessage(), (Ack) args -> onRoomPublishedAck(args));
    }

    /**
     * Sends the id as given, without the pattern check joinRoom applies; callers need a live
     * socket, since socket is used without a null test.
     */
    protected void joinShortRoom(String roomId) {
        Logger.debug(TAG, "joining short room " + roomId);
        socket.emit("joinShortRoom", messageFactory.createJoinRoomRequest(roomId), (Ack) args -> onJoinRoomAck(args));
    }

    private void connectInternal() {
        Logger.debug(TAG, "connectToRoomInternal");

        // Check for mandatory parameters.
        if (roomParameters == null) {
            reportError("romConnectionParameters is null");
            return;
        }

        // Cookies from an earlier connection are discarded.
        cookies = new HashMap<>();

        // Resetting to NEW also clears an earlier ERROR, so setErrorState can report again on this
        // connection.
        this.state = ConnectionState.NEW;

        Uri serverUri = serverUrlProvider.getSignalUri();

        if (roomParameters.discover) {
            Logger.debug(TAG, "Connecting (discover) to " + serverUri + " discover: " + roomParameters.discoverTarget);
        } else {
            Logger.debug(TAG, "Connecting to " + serverUri + " room: " + roomParameters.roomId);
        }

        try {
            IO.Options opts = new IO.Options();
            opts.timeout = CONNECT_TIMEOUT_MS;
            opts.forceNew = true;
            // Automatic reconnection happens only in discover mode. Other connections end at the
            // first disconnect, which reaches handleClose.
            opts.reconnection = roomParameters.discover;
            // For a server URI with path "/base", the engine path becomes "/base/socket.io", while
            // the socket URL replaces the path with the role, e.g. "/listener".
            opts.path = serverUri.buildUpon().appendPath("socket.io").build().getPath();

            socket = IO.socket(serverUri.buildUpon().path(getRole()).build().toString(), opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed URI aborts the connect task with an unchecked exception, and no error
            // callback reaches the listener.
            throw new RuntimeException(e);
        }

        // Every listener is attached before socket.connect, so the first transport, connect and
        // signal events are not missed.
        registerTransportListener();
        registerSocketListeners();
        registerListeners();
        socket.on(SIGNAL_EVENT, args -> onSignalReceived(args));
        socket.connect();
    }

    private void closeInternal() {
        // Once the state is CLOSED, the send methods that require CONNECTED refuse to send.
        this.state = ConnectionState.CLOSED;
        if (socket != null) {
            // off() removes every listener first, so this disconnect does not fire
            // onSocketDisconnect or a hang-up callback.
            socket.off();
            socket.disconnect();
            socket = null;
        }
        // Tasks already queued still run, but every later runOnExecutor call is dropped, so a
        // controller cannot connect again after disconnect.
        executor.shutdown();
    }

    /**
     * Requires CONNECTED, which handleJoinedRoom sets. The payload comes from createAnswerMessage,
     * which tags it "offer".
     */
    private void sendOfferSignal(final SessionDescription sdp) {
        if (state != ConnectionState.CONNECTED) {
            reportError("Sending offer SDP in non connected state.");
            return;
        }
        Logger.debug(TAG, "sending offer");
        emitSignal(messageFactory.createAnswerMessage(sdp));
    }

    /**
     * No state check is made; emitSignal drops the message only when there is no socket.
     */
    private void renegotiateSignal() {
        Logger.debug(TAG, "sending renegotiate");
        emitSignal(messageFactory.createPingMessage());
    }

    private void requestTransceiverSignal() {
        Logger.debug(TAG, "sending transceiver");
        emitSignal(messageFactory.createReadyMessage());
    }

    /**
     * The payload comes from createOfferMessage, which tags it "answer"; as with renegotiate, no
     * state check is made.
     */
    private void sendAnswerSdp(final SessionDescription sdp) {

        Logger.debug(TAG, "sending answer");
        emitSignal(messageFactory.createOfferMessage(sdp));
    }

    private void sendCandidateSignal(final IceCandidate candidate) {
        Logger.debug(TAG, "sending candidate");
        if (this.state != ConnectionState.CONNECTED) {
            reportError("Sending ICE candidate in non connected state.");
            return;
        }
        emitSignal(messageFactory.createIceCandidateMessage(candidate));
    }

    private void sendCandidateRemovalsSignal(final IceCandidate[] candidates) {
        if (this.state != ConnectionState.CONNECTED) {
            reportError("Sending ICE candidate removals in non connected state.");
            return;
        }
        emitSignal(messageFactory.createIceCandidatesMessage(candidates));
    }

    /**
     * handle callback createRoom(options, cb): Signalling API
     */
    private void onCreateRoomResponse(Object[] args) {
        runOnExecutor(() -> handleRoomCreatedAck(args));
    }

    /**
     * The expected reply shape is [error, result]: a single element means the server returned only
     * an error. The result must be a JSONObject with "roomToken". E.g. [null, {"roomToken":"a.b"}]
     * leads to onRoomCreated, while [{"code":1}] reports "createRoom failed!".
     */
    private void handleRoomCreatedAck(Object[] args) {
        Logger.debug(TAG, "onRoomCreatedCallback got response " + args.length);
        if (args.length == 0 || args.length > 2) {
            Logger.error(TAG, "unexpected args");
            reportError("createRoom failed!");
            return;
        }
        if (args.length == 1) {
            Object error = args[0];
            Logger.error(TAG, "got error: " + error);
            reportError("createRoom failed!");
            return;
        }
        if (! (args[1] instanceof JSONObject)) {
            reportError("createRoom failed!");
            return;
        }
        String roomToken = "";
        try {
            roomToken = ((JSONObject) args[1]).getString("roomToken");
        } catch (JSONException e) {
            reportError("createRoom: " + e.getMessage());
            return;
        }
        // Only whether the token is non-empty is logged.
        Logger.debug(TAG, "roomToken received: " + !roomToken.isEmpty());
        onRoomCreated();
    }

    /**
     * handle ack event from discoverListeners() Signalling API
     */
    private void onDiscoverAck(Object[] args) {
        // this called when receiving ack callback from discoverListeners
        if (args.length != 2 || !"ok".equals(args[1])) {
            // Any reply other than exactly two arguments with "ok" second is reported with its
            // first argument, e.g. ["denied"] gives "Unexpected discover listeners callback:
            // denied".
            reportError("Unexpected discover listeners callback: " + (args.length > 0 ? args[0] : null));
        }
    }

    /**
     * Protected so ListenerSignalingController can route its "joined" event here as well.
     */
    protected void onJoinRoomAck(Object[] args) {
        // this called when receiving ack callback from joinRoom (short and normal)
        runOnExecutor(() -> handleJoinedRoom(args));
    }

    /**
     * Uses the same [error, result] shape as createRoom, but the result must be the string "ok";
     * anything else fails authentication.
     */
    private void handleAuthenticateAck(Object[] args) {
        Logger.debug(TAG, "onAuthenticateCallback got ack " + args.length);
        if (args.length == 0 || args.length > 2) {
            Logger.error(TAG, "unexpected args");
            reportError("authentication failed!");
            return;
        }
        if (args.length == 1) {
            Logger.error(TAG, "got error: " + args[0]);
            reportError("authentication failed!");
            return;
        }
        if (!"ok".equals(args[1])) {
            reportError("authentication failed!");
            return;
        }
        Logger.debug(TAG, "authenticated");
        onAuthenticated();
    }

    /**
     * Only logs, on the executor; nothing else follows a published room here.
     */
    private void onRoomPublishedAck(Object[] args) {
        runOnExecutor(() -> Logger.debug(TAG, "room published"));
    }

    /**
     * Called for each transport socket.io creates, so every transport reads and sends the shared
     * cookies.
     */
    private void onTransport(Object[] args) {
        Transport transport = (Transport) args[0];

        transport.on("responseHeaders", args1 -> onResponseHeaders(args1));
        transport.on("requestHeaders", args1 -> onRequestHeaders(args1));
    }

    @SuppressWarnings("unchecked")
    private void onResponseHeaders(Object[] args) {
        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
        storeSetCookies(headers);
    }

    @SuppressWarnings("unchecked")
    private void onRequestHeaders(Object[] args) {
        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
        addCookieHeaders(headers);
    }

    private void registerTransportListener() {
        socket.io().on("transport", args -> onTransport(args));
    }

    private void registerSocketListeners() {
        socket
            .on("connect_error", args -> onConnectError(args))
            .on("connect_timeout", args -> onConnectTimeout(args))
            .on("connect", args -> onSocketConnect(args))
            .on("disconnect", args -> onSocketDisconnect(args))
            .on("reconnect", args -> Logger.debug(TAG, "reconnect"))
            .on("reconnect_error", args -> Logger.debug(TAG, "reconnect error"))
            .on("reconnect_failed", args -> Logger.debug(TAG, "reconnect failed"))
            .on("reconnect_attempt", args -> Logger.debug(TAG, "reconnect attempt"))
            .on("reconnecting", args -> Logger.debug(TAG, "reconnecting"))
        ;
    }

    /**
     * Every outgoing signal passes through wrapMessage, and the server's acknowledgement is
     * checked by onSignalAck.
     */
    private void emitSignal(JSONObject json) {
        if (socket == null) {
            Logger.warn(TAG, "tried to emit signal while client was null");
            return;
        }
        socket.emit(SIGNAL_EVENT, messageFactory.wrapMessage(json), (Ack) args -> onSignalAck(args));
    }

    private void onSignalAck(Object[] args) {
        if (args.length != 2 || !"ok".equals(args[1])) {
            reportError("Unexpected Signal callback: " + (args.length > 0 ? args[0] : null));
        }
    }

    /**
     * Runs on the socket thread: the wrapper is unpacked here and only the inner string goes to
     * the executor. A missing "message" gives "", which fails JSON parsing and is reported as an
     * error.
     */
    private void onSignalReceived(Object[] args) {
        Logger.debug(TAG, "received signal " + args[0]);
        String data = "";
        JSONObject wrapped = (JSONObject)args[0];
        data = wrapped.optString("message");
        final String constData = data;
        runOnExecutor(() -> processSignalMessage(constData));
    }

    /**
     * These protected entry points let subclasses hand room events to the executor.
     */
    protected void notifyClientLeft() {
        runOnExecutor(this::handleClientLeft);
    }

    protected void notifyRoomPublished(String listenerId, String listenerSid, String roomId) {
        runOnExecutor(() -> handleRoomPublished(listenerId, listenerSid, roomId));
    }

    private void onConnectedSocket() {
        runOnExecutor(this::requestAuthentication);
    }

    /**
     * Logs details only when the first argument is an Exception; the error is requested in every
     * case.
     */
    private void onConnectError(Object[] args) {
        if (args!=null && args.length > 0 && args[0] instanceof Exception) {
            Exception e = (Exception) args[0];
            Logger.error(TAG, "connection error: " + e.getMessage() +" cause: " + e.getCause());
        }
        runOnExecutor(this::reportServerUnreachable);
    }

    private void onConnectTimeout(Object[] args) {
        runOnExecutor(this::reportConnectionTimeout);
    }

    private void onSocketConnect(Object[] args) {
        Logger.debug(TAG, "socket connected");
        onConnectedSocket();
    }

    /**
     * Reached when the connection drops, but not after closeInternal, which removes the listeners
     * first.
     */
    private void onSocketDisconnect(Object[] args) {
        Logger.debug(TAG, "socket disconnected");
        scheduleCloseNotify();
    }


    private void scheduleCloseNotify() {
        runOnExecutor(this::handleClose);
    }

    /**
     * A socket disconnect is reported to the listener as the remote side hanging up.
     */
    private void handleClose() {
        Logger.debug(TAG, "onClose");
        if (paused) {
            return;
        }
        eventListener.onRemoteHungUpCallback(this);
    }

    private void handleJoinedRoom(Object[] args) {
        // The state becomes CONNECTED before parsing, so a failed parse moves from CONNECTED to
        // ERROR through the queued setErrorState.
        this.state = ConnectionState.CONNECTED;
        RoomConnection.SignalingParameters callback = parseJoinRoomAck(args);
        if (callback == null){
            reportError("Failed to connect to room");
            return;
        }
        // While paused the state still changes, but the listener hears nothing.
        if (paused) {
            return;
        }
        eventListener.onClientConnected(this, callback);
    }

    private void handleClientLeft() {
        Logger.debug(TAG, "onClientLeft");
        if (paused) {
            return;
        }
        eventListener.onRemoteClientLeft(this);
    }

    private void handleRoomPublished(String listenerId, String listenerSid, String roomId) {
        Logger.debug(TAG, String.format("onRoomPublished sender=%s sid=%s room=%s", listenerId, listenerSid, roomId));
        ConnectionInfo connectionInfo = new ConnectionInfo(new SignalingControllerFactory(0, 0), listenerId, listenerSid, roomId);
        if (paused) {
            return;
        }
        eventListener.onSessionUpdate(this, connectionInfo);
    }

    /**
     * Order of the checks matters: a type-"candidate" message also has a non-empty "candidate"
     * string and would match the second branch, so type is tested first. A message without a type
     * but with a "candidate" object, as built by createIceCandidateMessage, goes to
     * parseSpecialCandidate; a non-object "candidate" is reported as unexpected.
     */
    private void processSignalMessage(String msg) {
        if (paused) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            String type = json.optString("type");
            if (type.equals("candidate")) {
                Logger.debug(TAG, "received candidate");
                IceCandidate candidate = parseCandidate(json);
                eventListener.onIceCandidate(this, candidate);
            } else if (!TextUtils.isEmpty(json.optString("candidate"))) {
                Logger.debug(TAG, "received special candidate");
                JSONObject candidateJsonObject = json.optJSONObject("candidate");
                if(candidateJsonObject == null) {
                    reportError("Unexpected Signal message: " + msg);
                    return;
                }
                IceCandidate candidate = parseSpecialCandidate(candidateJsonObject);
                eventListener.onIceCandidate(this, candidate);
            } else if (type.equals("remove-candidates")) {
                Logger.debug(TAG, "received remove-candidates");
                // getJSONArray throws when "candidates" is missing, which lands in the
                // JSONException branch.
                JSONArray candidateArray = json.getJSONArray("candidates");
                IceCandidate[] candidates = new IceCandidate[candidateArray.length()];
                for (int i = 0; i < candidateArray.length(); ++i) {
                    IceCandidate candidate = parseCandidate(candidateArray.getJSONObject(i));
                    candidates[i] = candidate;
                }
                eventListener.onIceCandidatesRemoved(this, candidates);
            } else if (type.equals("answer")) {
                Logger.debug(TAG, "received answer");
                // fromCanonicalForm maps the "answer" or "offer" string to the SessionDescription
                // type.
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
                eventListener.onRemoteDescriptionReceived(this, sdp);
            } else if (type.equals("offer")) {
                Logger.debug(TAG, "received offer");
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp"));
                eventListener.onRemoteDescriptionReceived(this, sdp);
            } else {
                reportError("Unexpected Signal message: " + msg);
            }
        } catch (JSONException e) {
            reportError("Signal message JSON parsing error: " + e.toString());
        }
    }

    /**
     * Reads the id/label/candidate keys written by toJsonCandidate; a missing key or a non-integer
     * label throws JSONException.
     */
    private static IceCandidate parseCandidate(JSONObject json) throws JSONException {
        IceCandidate candidate =
                new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
        return candidate;
    }

    /**
     * Reads the sdpMid/sdpMLineIndex keys, the shape built by createIceCandidateMessage.
     */
    private static IceCandidate parseSpecialCandidate(JSONObject json) throws JSONException {
        IceCandidate candidate =
                new IceCandidate(json.getString("sdpMid"), json.getInt("sdpMLineIndex"), json.getString("candidate"));
        return candidate;
    }

    /**
     * After shutdown the task is dropped, logged and sent to ErrorReporter, rather than letting
     * execute throw RejectedExecutionException.
     */
    private void runOnExecutor(Runnable runnable) {
        if (executor.isShutdown()) {
            Logger.error(TAG, "executor shutdown");
            ErrorReporter.getInstance().captureMessage("apprtc: executor shutdown");
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Logs on the calling thread and queues the state change, so errors raised on socket threads
     * reach the listener in executor order; after shutdown only the log remains.
     */
    private void reportError(String errorMessage) {
        Logger.error(TAG, errorMessage);
        runOnExecutor(() -> setErrorState(errorMessage));
    }

    private void setErrorState(String errorMessage) {
        // Only the first error after a reset is delivered. Later ones are ignored until
        // connectInternal or handleJoinedRoom changes the state.
        if ( this.state != ConnectionState.ERROR ) {
            this.state = ConnectionState.ERROR;
            if (paused) {
                return;
            }
            eventListener.onClientError(this, errorMessage);
        }
    }

    /**
     * A null auth body skips the "authenticate" emit and calls onAuthenticated directly from the
     * callback, outside the executor. Otherwise the body is emitted from the executor, and the
     * acknowledgement is handled there too.
     */
    private void requestAuthentication() {
        tokenProvider.authenticate(new Authenticator.AuthCallback() {
            @Override
            public void onSuccess(final JSONObject authBodyJson) {
                if (authBodyJson == null) {
                    onAuthenticated();
                    return;
                }
                runOnExecutor(() -> sendAuthenticate(authBodyJson));
            }

            @Override
            public void onFailure() {
                reportError("authentication failed");
            }

            private void sendAuthenticate(JSONObject authBodyJson) {
                // The socket may have been cleared by closeInternal while the token request was
                // pending.
                if (socket == null) {
                    Logger.warn(TAG, "got tokens after client was null");
                    return;
                }
                socket.emit("authenticate", authBodyJson, (Ack) args -> postAck(args));

            }

            private void postAck(Object[] args) {
                runOnExecutor(()->handleAuthenticateAck(args));
            }
        });
    }

    /**
     * Joins unexpired stored cookies and the extra cookie with "; ", e.g. a=1, b=2 and "x=y" give
     * "a=1; b=2; x=y"; stored cookies come in HashMap order. With no fields, the request's Cookie
     * header is left untouched.
     */
    private void addCookieHeaders(Map<String, List<String>> headers) {
        ArrayList<String> fields = new ArrayList<String>();
        for (final HttpCookie cookie : cookies.values()) {
            if (!cookie.hasExpired()) {
                String field = String.format("%s=%s", cookie.getName(), cookie.getValue());
                fields.add(field);
            }
        }
        if (extraCookie != null) {
            fields.add(extraCookie);
        }
        if (fields.size() > 0) {
            headers.put("Cookie", Arrays.asList(StringUtil.join(fields.toArray(new String[]{}), "; ")));
        }
    }

    /**
     * A single Set-Cookie value may hold several cookies. A value that fails to parse is logged
     * and skipped while the others are still stored.
     */
    private void storeSetCookies(Map<String, List<String>> headers) {
        if (headers != null && headers.containsKey("Set-Cookie")) {
            List<String> setCookieHeaders = headers.get("Set-Cookie");
            if (setCookieHeaders != null) {
                for (final String header : setCookieHeaders) {
                    try {
                        final List<HttpCookie> newCookies = HttpCookie.parse(header);
                        for (final HttpCookie cookie : newCookies) {
                            // overwrite existing cookie
                            cookies.put(cookie.getName(), cookie);
                        }
                    } catch(Exception e) {
                        Logger.error(TAG, "failed parsing cookie: " + e);
                    }
                }
            }
        }
    }

    private void reportServerUnreachable() {
        reportError("Can't connect to server");
    }

    private void reportConnectionTimeout() {
        reportError("Connection timeout");
    }

    /**
     * CONNECTED gates offer and candidate sends, and ERROR suppresses repeated error callbacks.
     */
    private enum ConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    };

    /**
     * The MODE_ and TYPE_ constants share the values 0, 1 and 2, in the order normal, short,
     * listener.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SHORT = 1;
    public static final int MODE_LISTENER = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SHORT = 1;
    public static final int TYPE_LISTENER = 2;
}
