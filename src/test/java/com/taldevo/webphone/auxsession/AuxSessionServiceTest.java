package com.taldevo.webphone.auxsession;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.start.HostCamera;
import com.taldevo.webphone.start.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.StillCapture.class, HostCamera.JpegPicture.class})
public class AuxSessionServiceTest {

    @Test
    public void auxSessionJoinsTheAgentsRoomAndAnswersItsStatusRequestAndFrameCapture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declares a camera to the app, so the aux session has a device to capture from.
        StartApp.declareCamera(app);
        try (PcStandIn agent = TestBackend.pc()) {
            agent.signIn();
            agent.publishRoom(10_000);
            // The room the user scanned, as AuxCodeHandler hands it on, with the back camera.
            new SessionConnectorImpl(app).connectAuxSession(agent.shortRoomId(), "camera");
            // Robolectric does not run started services by itself, so the queued intent is taken
            // and the service is created and started by hand.
            Robolectric.buildService(AuxSessionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            // pcCall runs the agent's blocking steps, each bounded by 10_000 ms, and returns the
            // diagnostics message.
            JSONObject diagnostics = TestBackend.pcCall(() -> {
                agent.awaitAuxSession(10_000);
                agent.sendSupport("extension", new JSONObject().put("cmd", "getdiag"), 10_000);
                return agent.nextSupportMessage("remote/PROCESS_DIAGNOSTICS", 10_000);
            });
            // Any positive CPU count shows that real diagnostics came back, not an empty reply.
            assertTrue(diagnostics.getJSONObject("content").getJSONObject("result").getJSONObject("cpu").getInt("count") > 0);

            JSONObject frame = TestBackend.pcCall(() -> agent.captureFrame(10_000));
            String chunk = frame.getJSONObject("content").getString("chunk");
            // "/9j/" is how base64 begins for data starting with the JPEG start-of-image bytes, so
            // the chunk holds a JPEG.
            assertTrue(chunk.startsWith("data:image/jpeg;base64,/9j/"));
        }
    }
}
