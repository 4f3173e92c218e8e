package com.taldevo.webphone.webrtc.signaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.log.AndroidLogger;
import app.log.Logger;

import com.taldevo.webphone.webrtc.ConnectionInfo;
import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListenerSignalingControllerTest {

    /** Keeps the first room event: joined parameters or an error. */
    private static class RoomEvents implements RoomConnection.ConnectionEvents {
        final CountDownLatch done = new CountDownLatch(1);
        RoomConnection.SignalingParameters params;
        String error;

        @Override
        public void onClientConnected(RoomConnection client, RoomConnection.SignalingParameters params) {
            this.params = params;
            done.countDown();
        }

        @Override
        public void onClientError(RoomConnection client, String description) {
            error = description;
            done.countDown();
        }

        @Override
        public void onRemoteDescriptionReceived(RoomConnection client, SessionDescription sdp) {
        }

        @Override
        public void onIceCandidate(RoomConnection client, IceCandidate candidate) {
        }

        @Override
        public void onIceCandidatesRemoved(RoomConnection client, IceCandidate[] candidates) {
        }

        @Override
        public void onRemoteHungUpCallback(RoomConnection client) {
        }

        @Override
        public void onRemoteClientLeft(RoomConnection client) {
        }

        @Override
        public void onSessionUpdate(RoomConnection client, ConnectionInfo info) {
        }
    }

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
    }

    private static ListenerSignalingController controller(JsonMessageBuilder messages, RoomEvents events) {
        return new ListenerSignalingController(new FixedSignalUriSource(), messages, new NoAuthenticator(), null,
                events, RuntimeEnvironment.getApplication());
    }

    @Test
    public void joinedRoomHandsOverIceServersAndRemoteSessionAndTagsLaterSignals() throws Exception {
        JsonMessageBuilder messages = new JsonMessageBuilder();
        RoomEvents events = new RoomEvents();
        JSONObject joined = new JSONObject("{\"id\":\"me-1\",\"listenerSid\":\"pc-7\","
                + "\"iceServers\":[{\"urls\":[\"stun:stun.example\",\"turn:turn.example\"],\"username\":\"u\"}]}");

        controller(messages, events).onJoinRoomAck(new Object[]{joined});

        assertTrue(events.done.await(5, TimeUnit.SECONDS));
        assertNull(events.error);
        assertFalse(events.params.initiator);
        assertEquals("pc-7", events.params.remoteSessionId);
        assertEquals(2, events.params.iceServers.size());
        assertEquals("me-1", messages.wrapMessage(new JSONObject()).getString("id"));
    }

    @Test
    public void joinAckWithoutIceServersIsReportedAsError() throws Exception {
        RoomEvents events = new RoomEvents();

        controller(new JsonMessageBuilder(), events).onJoinRoomAck(new Object[]{new JSONObject("{\"id\":\"x\"}")});

        assertTrue(events.done.await(5, TimeUnit.SECONDS));
        assertNull(events.params);
        assertEquals("Failed to connect to room", events.error);
    }
}
