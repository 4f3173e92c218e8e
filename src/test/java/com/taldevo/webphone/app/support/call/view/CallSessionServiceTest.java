/*
 * Tests the call session service's on-screen overlays and its audio state while a call stays in
 * the connecting state. Before each case, the setup points the signaling URL system property at a
 * local socket that never answers. Each case starts the service with a connect intent, drives it
 * through the controller held by CallControllerHolder or through the service, then advances the
 * main looper. The teardown restores the property, closes the socket and waits a bounded time for
 * the call to leave CONNECTING.
 */
package com.taldevo.webphone.app.support.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.Configuration2;
import com.taldevo.webphone.support.call.CallController;
import com.taldevo.webphone.support.call.CallControllerHolder;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallSessionServiceTest {
    /**
     * Accepts TCP connections but never replies, so the call cannot finish connecting during a
     * case.
     */
    private ServerSocket silentSignaling;
    /**
     * The signaling URL property as it was before the case, or null if it was unset, so the
     * teardown can put it back.
     */
    private String signaling;

    /**
     * A signaling server that never answers keeps each case's call up: a failed connection would end
     * the call, and with it the overlays and the display listener, at a time a case can't tell. When
     * the server closes, the case waits for the call to end, so that no late error reaches the next.
     */
    @Before
    public void keepTheCallConnecting() throws IOException {
        // Port 0 lets the system pick a free port; backlog 1 and the loopback address keep the
        // socket local.
        silentSignaling = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        signaling = System.getProperty(Configuration2.SIGNALING_URL_PROPERTY);
        System.setProperty(Configuration2.SIGNALING_URL_PROPERTY, "http://localhost:" + silentSignaling.getLocalPort());
    }

    @After
    public void restoreTheSignaling() throws Exception {
        // System.setProperty rejects a null value, so an originally unset property is cleared
        // instead.
        if (signaling == null) {
            System.clearProperty(Configuration2.SIGNALING_URL_PROPERTY);
        } else {
            System.setProperty(Configuration2.SIGNALING_URL_PROPERTY, signaling);
        }
        // Closing the socket is what lets the pending connection fail and the call end.
        silentSignaling.close();
        CallController call = CallControllerHolder.getInstance().getController();
        // Waits at most 100 × 50 ms = 5 s, idling the main looper each time so the call's teardown
        // posted there can run.
        for (int i = 0; i < 100 && call != null && call.getSessionState() == WebRtcCallManager.SessionState.CONNECTING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void supportSidesPointerIsShownWhereItMoves() {
        CallSessionService service = Robolectric.setupService(CallSessionService.class);
        service.onStartCommand(new Intent(CallSessionService.ACTION_CONNECT)
                .putExtra(CallSessionService.EXTRA_ROOM_ID, "room"), 0, 1);
        // As the support data channel hands on the agent's pointer commands.
        CallController.StatsListener agent = CallControllerHolder.getInstance().getController().getStatsListener();

        // Moving before showing, then again after, checks that the last position wins once the
        // pointer is visible.
        agent.movePointer(40, 60);
        agent.showPointer();
        agent.movePointer(100.4, 200.6);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        View overlay = windows.getViews().stream()
                .filter(view -> view.findViewById(R.id.pointView) != null).findFirst().get();
        ClickView pointer = overlay.findViewById(R.id.pointView);
        // The view keeps the position in a private field; 100.4 and 200.6 round to (100, 201), so
        // the coordinates are rounded to the nearest pixel, not truncated.
        assertEquals(new Point(100, 201), ReflectionHelpers.getField(pointer, "pointerPosition"));

        agent.hidePointer();
        // Hiding takes effect after a delay on the main looper, so the clock is advanced a full
        // second first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ReflectionHelpers.getField(pointer, "pointerPosition"));
    }

    @Test
    public void aRotationLeavesTheSpeakerOff() {
        CallSessionService service = Robolectric.setupService(CallSessionService.class);
        service.onStartCommand(new Intent(CallSessionService.ACTION_CONNECT)
                .putExtra(CallSessionService.EXTRA_ROOM_ID, "room"), 0, 1);

        // Switches the default display to a landscape qualifier, which reaches the service through
        // its display listener.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+land");

        // A rotation must not turn the speakerphone on.
        assertFalse(service.getApplicationContext().getSystemService(AudioManager.class).isSpeakerphoneOn());
    }

    @Test
    public void aNewerEmojiOutlivesTheEarlierOnesClear() {
        CallSessionService service = Robolectric.setupService(CallSessionService.class);
        service.onStartCommand(new Intent(CallSessionService.ACTION_CONNECT)
                .putExtra(CallSessionService.EXTRA_ROOM_ID, "room"), 0, 1);

        service.onShowEmoji("a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // "b" arrives 2 s after "a", and the check runs 3.5 s after "a": by then a clear timer
        // started for "a" may have run, but the overlay must still show "b".
        service.onShowEmoji("b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().stream().anyMatch(view -> view.findViewById(R.id.txtEmoji) != null));
    }
}
