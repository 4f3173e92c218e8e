/*
 * Runs the support-code connect screen end to end against the test backend. The test signs in,
 * grants notifications and overlays so the screen shows the six-digit code, reads the code back,
 * and shares it. It then posts an invite for that code as the support side and checks that the
 * screen starts the call service for the session the backend returns.
 */
package com.taldevo.webphone.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.taldevo.webphone.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.support.call.view.CallSessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

    /**
     * With no session and the permissions granted, the screen goes on to the support code; Share
     * sends that code, and once the support side invites it, the poll starts the call.
     */
    @Test
    public void theCodeShownLetsTheSupportSideStartTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both grants are in place before the activity is built, so the screen moves straight on
        // to the support code instead of asking for them.
        TestBackend.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();

        int[] digits = {R.id.txtCode1, R.id.txtCode2, R.id.txtCode3, R.id.txtCode4, R.id.txtCode5, R.id.txtCode6};
        // The code arrives from the backend after setup, so the test waits until the last box
        // holds a digit before it reads any of the six.
        TestBackend.waitFor(() -> Character.isDigit(((TextView) screen.findViewById(R.id.txtCode6)).getText().charAt(0)));
        // Joins the six boxes in order, so boxes showing 4, 0, 7, 1, 9, 2 give the code "407192".
        StringBuilder code = new StringBuilder();
        for (int digit : digits) {
            code.append(((TextView) screen.findViewById(digit)).getText());
        }

        screen.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent's text
        // must be exactly the joined code.
        assertEquals(code.toString(), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Posting the invite acts as the support side, and the backend's reply names the session
        // that the phone should join.
        String sessionId = TestBackend.post("/api/support/v1/initiator/invite", "application/json",
                "{\"userCode\": \"" + code + "\"}").get("sessionId").getAsString();
        // The phone learns of the invite by polling, so the service start is awaited rather than
        // expected at once.
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent call = shadowOf(app).getNextStartedService();
        assertEquals(CallSessionService.class.getName(), call.getComponent().getClassName());
        // The call service gets the invite's session id as its room id.
        assertEquals(sessionId, call.getStringExtra(CallSessionService.EXTRA_ROOM_ID));
    }
}
