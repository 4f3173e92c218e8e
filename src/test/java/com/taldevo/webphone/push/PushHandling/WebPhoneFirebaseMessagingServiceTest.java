/*
 * Delivers an invite push straight to the messaging service and checks that the phone joins the
 * room the PC published and reaches a connected session.
 */
package com.taldevo.webphone.push.PushHandling;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.session.SessionStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pc.PcStandIn;

/** An invite push naming the PC's room starts the session in that room. */
@RunWith(RobolectricTestRunner.class)
public class WebPhoneFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void invitePushConnectsToThePcsRoom() throws Exception {
        // The phone side signs in against the test backend first.
        TestBackend.signIn(app);
        try (PcStandIn pc = TestBackend.pc()) {
            pc.signIn();
            // The room field carries the name the PC published.
            RemoteMessage invite = new RemoteMessage.Builder("pc@push").addData("type", "invite")
                    .addData("room", pc.publishRoom(10_000)).addData("instanceId", "pc-1").build();

            // Calls onMessageReceived on a created service directly, with no real push delivery.
            Robolectric.buildService(WebPhoneFirebaseMessagingService.class).create().get().onMessageReceived(invite);

            // sessionUp is handed SessionStateManager's isConnected as its check on the phone
            // side.
            TestBackend.sessionUp(TestBackend.connectIntent(app), pc, SessionStateManager.getInstance()::isConnected);
        }
    }
}
