package com.taldevo.webphone.webrtc;

import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.main.MainActivity;
import com.taldevo.webphone.session.SessionStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pc.PcStandIn;

/** A deep link ?t=ROOM, opened in the activity the manifest hands it to, starts the session in the PC's room. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTokenHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deepLinkWithTheRoomTokenConnectsToThePc() throws Exception {
        TestBackend.finishSetup(app);
        String link = "https://" + app.getString(R.string.web_link) + "/?t=";
        try (PcStandIn pc = TestBackend.pc()) {
            pc.signIn();
            // A token that is no room token starts nothing.
            open(link + "Ab12-Cd34");
            assertThrows(AssertionError.class, () -> TestBackend.connectIntent(app));

            open(link + pc.publishRoom(10_000));

            TestBackend.sessionUp(TestBackend.connectIntent(app), pc, SessionStateManager.getInstance()::isConnected);
        }
    }

    private void open(String link) {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }
}
