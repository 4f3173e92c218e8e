/*
 * Drives a support call end to end against an agent. connectCall signs the phone in, gets a code
 * from DiscoverySupportClient and has the agent invite that code. It then checks that the started
 * CallSessionService intent carries the invite's sessionId as its room, builds that service by
 * hand and lets the agent join. Both tests start from that connected call: one sends show and move
 * commands and waits for the overlay pointer to reach (120, 240); the other sends END_CALL and
 * waits for the agent's disconnect and the end of the service's foreground.
 */
package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.view.WindowManager;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.support.call.view.CallSessionService;
import com.taldevo.webphone.discovery.DiscoverySupportClient;
import com.taldevo.webphone.discovery.listener.DiscoveryListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class SupportListenerTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once for the class, before either test reaches connectCall.
        TestBackend.standIn();
    }

    /**
     * The phone's support listener shows its code, the agent invites it, the poll hands the call's
     * CONNECT to CallSessionService, and the agent joins the room the call publishes.
     */
    private static ServiceController<CallSessionService> connectCall(PcStandIn agent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app);
        // Both listener callbacks are left empty because the test takes the code from connect's
        // first argument and never checks token or expiry events.
        DiscoverySupportClient listener = new DiscoverySupportClient(app, new SupportApi(app), new DiscoveryListener() {
            @Override
            public void onTokenReceived(String token) {
            }

            @Override
            public void onExpired(String token) {
            }
        });
        // await hands back whatever the listener passes to f::complete, here the code that the
        // agent then invites.
        String code = TestBackend.<String>await(f -> listener.connect(f::complete, () -> { }));
        // The invite's sessionId is kept to compare with the room id extra of the call intent.
        String sessionId = agent.invite(code).get("sessionId").getAsString();
        // The intent is looked for only once polling stops, after the poll has handed off the
        // CONNECT.
        TestBackend.waitFor(() -> !listener.isPolling());

        // Robolectric only records startService, so the oldest recorded intent is taken here and
        // the service is built from it below.
        Intent call = shadowOf(app).getNextStartedService();
        assertEquals(CallSessionService.class.getName(), call.getComponent().getClassName());
        assertEquals(sessionId, call.getStringExtra(CallSessionService.EXTRA_ROOM_ID));
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and
        // startId 1, the path a real start would take.
        ServiceController<CallSessionService> service = Robolectric.buildService(CallSessionService.class, call).create().startCommand(0, 1);
        TestBackend.pcCall(() -> {
            agent.joinCall(10_000);
            return null;
        });
        return service;
    }

    @Test
    public void theInviteTheSupportSideIssuesConnectsTheCallWhoseAgentMovesThePointer() throws Exception {
        try (PcStandIn agent = TestBackend.pc()) {
            CallSessionService service = connectCall(agent).get();
            TestBackend.pcCall(() -> {
                // The pointer is shown before it is moved; the move's x 120 and y 240 become the
                // Point that the wait below looks for.
                agent.sendSupport("extension", new JSONObject().put("cmd", "show"), 10_000);
                agent.sendSupport("extension", new JSONObject().put("cmd", "move").put("x", 120).put("y", 240), 10_000);
                return null;
            });

            // The shadowed window manager lists every view added through it, so the overlay can be
            // found without a handle from the service.
            ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
            // Polls until some added view holds a pointView whose private pointerPosition field
            // equals Point(120, 240); views without that id give null and are passed over.
            TestBackend.waitFor(() -> windows.getViews().stream().map(view -> view.findViewById(R.id.pointView))
                    .anyMatch(pointer -> pointer != null
                            && new Point(120, 240).equals(ReflectionHelpers.getField(pointer, "pointerPosition"))));
        }
    }

    @Test
    public void theAgentsEndCallEndsTheCall() throws Exception {
        try (PcStandIn agent = TestBackend.pc()) {
            ServiceController<CallSessionService> service = connectCall(agent);
            TestBackend.pcCall(() -> {
                agent.sendSupport("generic", new JSONObject().put("type", "remote/END_CALL"), 10_000);
                return null;
            });

            // awaitDisconnect returns true if the agent's connection ended within the wait, which
            // the phone side causes on END_CALL.
            assertTrue(TestBackend.pcCall(() -> agent.awaitDisconnect(10_000)));
            // Polls the shadow until the service has left the foreground, the phone side's sign
            // that the call ended.
            TestBackend.waitFor(() -> shadowOf(service.get()).isForegroundStopped());
        }
    }
}
