package com.taldevo.webphone.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.support.call.view.CallSessionService;
import com.taldevo.webphone.discovery.DiscoverySupportClient;
import com.taldevo.webphone.discovery.listener.DiscoveryListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportListenerTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.standIn();
    }

    @Test
    public void theInviteTheSupportSideIssuesConnectsTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app);
        DiscoverySupportClient listener = new DiscoverySupportClient(app, new SupportApi(app), new DiscoveryListener() {
            @Override
            public void onTokenReceived(String token) {
            }

            @Override
            public void onExpired(String token) {
            }
        });

        // The code the phone shows, which the support side types in; the client then polls.
        String code = TestBackend.<String>await(f -> listener.connect(f::complete, () -> { }));
        JsonObject invite = TestBackend.post("/api/support/v1/initiator/invite", "application/json",
                "{\"userCode\":\"" + code + "\"}");
        TestBackend.waitFor(() -> !listener.isPolling());

        Intent call = shadowOf(app).getNextStartedService();
        assertEquals(CallSessionService.class.getName(), call.getComponent().getClassName());
        assertEquals(CallSessionService.ACTION_CONNECT, call.getAction());
        assertEquals(invite.get("sessionId").getAsString(), call.getStringExtra(CallSessionService.EXTRA_ROOM_ID));
    }
}
