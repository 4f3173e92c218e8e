package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taldevo.proto.rpc.services.session.HandshakeResponse;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.SessionStateManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pc.PcStandIn;
import proto.RpcProto;

/**
 * The PC session as a user meets it: a PC (the PC stand-in) publishes a room, the phone gets
 * CONNECT with it as SessionConnectorImpl sends it, and the PC talks to the phone's RPC services
 * over the session's data channels.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRTCSessionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PcStandIn pc;
    private ServiceController<WebRTCSessionService> service;

    @Before
    public void signIn() throws Exception {
        TestBackend.signaling();
        TestBackend.signIn(app);
        pc = TestBackend.pc();
    }

    @After
    public void close() {
        if (service != null) {
            service.destroy();
        }
        pc.close();
    }

    /** The phone joins the PC's room as the CONNECT intent of SessionConnectorImpl asks. */
    private void connect() throws Exception {
        pc.signIn();
        String room = pc.publishRoom(10_000);
        new SessionConnectorImpl(app).connectWebRtc(room);
        Intent connect = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(WebRTCSessionService.class, connect).create().startCommand(0, 1);
    }

    private RpcProto.Response handshake(int major, String flavor) throws Exception {
        CompletableFuture<RpcProto.Response> reply = CompletableFuture.supplyAsync(() -> {
            try {
                return pc.handshake(major, flavor, "Test PC", 20_000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        TestBackend.waitFor(reply::isDone);
        return reply.get();
    }

    @Test
    public void pcHandshakeBringsTheSessionUpUnderThePcsName() throws Exception {
        connect();

        RpcProto.Response reply = handshake(2, PcStandIn.FLAVOR);

        assertTrue(reply.getSuccess());
        assertEquals("Android", HandshakeResponse.parseFrom(reply.getPayload()).getOsName());
        TestBackend.waitFor(() -> SessionStateManager.getInstance().isConnected());
        assertTrue(new ConnectingNotifier(app).getName().startsWith("Test PC"));
    }

    @Test
    public void pcOfAnotherMajorOrFlavorIsRefused() throws Exception {
        connect();

        for (RpcProto.Response reply : new RpcProto.Response[] {handshake(3, PcStandIn.FLAVOR), handshake(2, "other")}) {
            // Refused: the phone answers with its own version only, and starts no service.
            HandshakeResponse response = HandshakeResponse.parseFrom(reply.getPayload());
            assertEquals(2, response.getVersion().getMajor());
            assertEquals("", response.getOsName());
        }
        assertNull(new ConnectingNotifier(app).getName());
    }

    @Test
    public void disconnectEndsTheSession() throws Exception {
        connect();
        handshake(2, PcStandIn.FLAVOR);

        service.withIntent(new Intent(WebRTCSessionService.ACTION_DISCONNECT)).startCommand(0, 2);

        TestBackend.waitFor(() -> service.get().getRtcSession().getSessionState() == WebRtcCallManager.SessionState.DISCONNECTED);
        assertTrue(pc.awaitDisconnect(10_000));
        TestBackend.waitFor(() -> !SessionStateManager.getInstance().isConnected());
    }

    @Test
    public void roomOfAPairedPcIsDiscovered() throws Exception {
        String code = pc.requestPairing();
        DeviceCodeHandler pairing = new DeviceCodeHandler(app, CodeHandlerType.TEXT);
        pairing.start(code, listener(new CompletableFuture<>()));
        CompletableFuture<Void> paired = CompletableFuture.runAsync(() -> {
            try {
                pc.awaitPairing(15_000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        TestBackend.waitFor(paired::isDone);
        pairing.dispose();
        String room = pc.publishRoom(10_000);

        AtomicReference<ConnectionInfo> found = new AtomicReference<>();
        WebRtcClientManager discovery = new WebRtcClientManager(app);
        discovery.addListener(found::set);
        discovery.start();
        TestBackend.waitFor(() -> found.get() != null);
        discovery.stop();

        assertEquals(room, found.get().getRoomId());
    }

    /** Completes with the value start reports through onCodeError (the granted session id). */
    private static CodeHandler.Listener listener(CompletableFuture<String> future) {
        return new CodeHandler.Listener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onCodeAccepted() {
            }

            @Override
            public void onCodeRejected(String code) {
                future.completeExceptionally(new AssertionError("rejected: " + code));
            }

            @Override
            public void onCodeError(String errorMessage) {
                future.complete(errorMessage);
            }

            @Override
            public void onCodeWarning(String warningMessage) {
            }
        };
    }
}
