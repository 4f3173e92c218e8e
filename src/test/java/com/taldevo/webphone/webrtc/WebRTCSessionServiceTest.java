package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.taldevo.proto.rpc.services.session.HandshakeResponse;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.session.ConnectingNotifier;
import com.taldevo.webphone.session.SessionStateManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void startPc() throws Exception {
        pc = TestBackend.pc();
    }

    @After
    public void close() {
        if (service != null) {
            service.destroy();
        }
        pc.close();
    }

    private void connect() throws Exception {
        service = TestBackend.connect(app, pc);
    }

    private RpcProto.Response handshake(int major, String flavor) throws Exception {
        return TestBackend.pcCall(() -> pc.handshake(major, flavor, "Test PC", 20_000));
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
        TestBackend.signIn(app);
        String code = pc.requestPairing();
        DeviceCodeHandler pairing = new DeviceCodeHandler(app, CodeHandlerType.TEXT);
        pairing.start(code, listener(new CompletableFuture<>()));
        TestBackend.pcCall(() -> {
            pc.awaitPairing(15_000);
            return null;
        });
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
