package com.taldevo.webphone.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taldevo.webphone.webrtc.DualChannelHandler;
import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's session-state API (SessionStateHolder) follows the call manager of the running
 * WebRTCSessionService, which it finds through the session binder in the ServiceLocator.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStateManagerTest {

    @Test
    public void sessionStatesReachTheStateApiThroughTheSessionBinder() {
        SessionStateRegistry registry = SessionStateHolder.getSessionState();
        List<String> heard = new ArrayList<>();
        registry.addListener(new SessionStateRegistry.SessionStateListener() {
            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        });
        WebRTCSessionService service = Robolectric.buildService(WebRTCSessionService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebRTCSessionService.SessionBinder binder = (WebRTCSessionService.SessionBinder) service.onBind(new Intent());

        // Disconnecting before any session has started leaves the manager in READY.
        registry.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebRtcCallManager.SessionState.READY, binder.getRtcSession().getSessionState());

        // A session with no room id goes CONNECTING, then DISCONNECTED at once.
        List<WebRtcCallManager.SessionResult> results = new ArrayList<>();
        binder.getRtcSession().startSession("", "instance-1", null, new DualChannelHandler(), null, null,
                results::add, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(WebRtcCallManager.SessionResult.IncorrectRoomId), results);
        assertFalse(heard.isEmpty());
        assertTrue(heard.stream().allMatch("disconnected"::equals));
        assertFalse(registry.isConnected());
    }
}
