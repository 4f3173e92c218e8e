/*
 * Checks that each connect method of the session connector starts the right service with the
 * connect action and the extras it was given, and that the start-session notification launches the
 * WebRTC service for a given PC instance. The tests read the started services from Robolectric's
 * queue in the order the connector starts them, and they read the notification from the shadow
 * notification manager.
 */
package com.taldevo.webphone.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.app.remote_connect.session.RemoteConnectSessionService;
import com.taldevo.webphone.app.support.call.view.CallSessionService;
import com.taldevo.webphone.auxsession.AuxSessionService;
import com.taldevo.webphone.webrtc.WebRTCSessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionConnectorImplTest {

    /**
     * The connector is built on the Robolectric application, so the services it starts show up in
     * that application's shadow queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionConnectorImpl connector = new SessionConnectorImpl(app);

    /**
     * Takes the oldest started service that has not been read yet and checks its class and action.
     * Each call uses up one intent, so the checks must follow the order of the connect calls.
     */
    private Intent nextService(Class<?> service, String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void pcSessionCarriesRoomAndOnlyAGivenInstance() {
        connector.connectWebRtc("room.token");
        // Without an instance argument the instance extra is left out altogether, not set to an
        // empty value.
        assertFalse(nextService(WebRTCSessionService.class, WebRTCSessionService.ACTION_CONNECT)
                .hasExtra(WebRTCSessionService.EXTRA_INSTANCE_ID));

        // The same room with instance "pc-1" carries both the room extra and the instance extra.
        connector.connectWebRtcInstance("room.token", "pc-1");
        Intent intent = nextService(WebRTCSessionService.class, WebRTCSessionService.ACTION_CONNECT);
        assertEquals("room.token", intent.getStringExtra(WebRTCSessionService.EXTRA_ROOM_ID));
        assertEquals("pc-1", intent.getStringExtra(WebRTCSessionService.EXTRA_INSTANCE_ID));
    }

    @Test
    public void auxSupportAndRemoteSessionsGoToTheirServices() {
        // Aux sessions carry a room id and a mode, and here the room is "ab12-cd34" and the mode
        // is "camera".
        connector.connectAuxSession("ab12-cd34", "camera");
        Intent aux = nextService(AuxSessionService.class, AuxSessionService.ACTION_CONNECT);
        assertEquals("ab12-cd34", aux.getStringExtra(AuxSessionService.EXTRA_ROOM_ID));
        assertEquals("camera", aux.getStringExtra(AuxSessionService.EXTRA_MODE));

        // A support call passes session cookies along with the room, and here they are "sid=1".
        connector.connectCall("room.token", "sid=1");
        Intent call = nextService(CallSessionService.class, CallSessionService.ACTION_CONNECT);
        assertEquals("room.token", call.getStringExtra(CallSessionService.EXTRA_ROOM_ID));
        assertEquals("sid=1", call.getStringExtra(CallSessionService.EXTRA_SESSION_COOKIES));

        // A remote session carries only the room id.
        connector.connectRemote("room.token");
        assertEquals("room.token", nextService(RemoteConnectSessionService.class,
                RemoteConnectSessionService.ACTION_CONNECT).getStringExtra(RemoteConnectSessionService.EXTRA_ROOM_ID));
    }

    @Test
    public void startSessionNotificationStartsTheGivenInstance() {
        // No service is started at once here; the instance is instead kept in the notification's
        // content intent.
        connector.showStartSessionNotification("room.token", "pc-1");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationBuilders.NOTIFICATION_ID_START_SESSION);
        // The shadow gives back the intent that the content PendingIntent was built from, so its
        // target and extras can be checked without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebRTCSessionService.class.getName(), intent.getComponent().getClassName());
        assertEquals("pc-1", intent.getStringExtra(WebRTCSessionService.EXTRA_INSTANCE_ID));
    }
}
