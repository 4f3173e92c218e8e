/*
 * Picks the signaling setup for a session from two integer codes. connectionMode chooses the URI
 * source, message factory and authenticator. role chooses which SignalingController subclass
 * receives them, together with the room id. withRoomId returns a copy carrying a room id instead
 * of changing this factory. equals and hashCode use role, connection mode and room id, so
 * factories built from the same three values compare equal and hash alike.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;

import androidx.annotation.Nullable;

import com.taldevo.webphone.webrtc.datachannel.RoomConnection;

import java.util.Objects;

public class SignalingControllerFactory {
    private int role;
    private int connectionMode;
    private String roomId;

    /**
     * roomId starts null, and createController passes it through unchanged, so a factory not made
     * by withRoomId gives its controllers a null room id.
     */
    public SignalingControllerFactory(int role, int connectionMode) {
        this.role = role;
        this.connectionMode = connectionMode;
    }

    public  SignalingController createController(RoomConnection.ConnectionEvents callback, Context context) {
        SignalUriSource signalUriSource;
        SignalMessageFactory signalMessageFactory;
        Authenticator authenticator;

        // 0: token authenticated signaling, 1: cookie authenticated, 2: open
        switch (connectionMode) {
            // Mode 0 reads the signaling address from the stored base URL and authenticates with a
            // fresh access token. Modes 1 and 2 both use the fixed address and the plain JSON
            // builder, and differ only in cookie versus no authentication.
            case 0:
                signalUriSource = new ContextSignalUriSource(context);
                signalMessageFactory = new DefaultSignalMessageFactory();
                authenticator = new AccessTokenAuthenticator(context);
                break;
            case 1:
                signalUriSource = new FixedSignalUriSource();
                signalMessageFactory = new JsonMessageBuilder();
                authenticator = new CookieAuthenticator();
                break;
            case 2:
                signalUriSource = new FixedSignalUriSource();
                signalMessageFactory = new JsonMessageBuilder();
                authenticator = new NoAuthenticator();
                break;
            // Any other mode leaves all three collaborators null, and they are still passed to the
            // controller constructor below.
            default:
                signalUriSource = null;
                signalMessageFactory = null;
                authenticator = null;
                break;
        }

        // 1: listener, 0: initiator, otherwise short initiator
        if (role == 1) {
            return new ListenerSignalingController(signalUriSource, signalMessageFactory, authenticator, roomId, callback, context);
        } else if (role == 0) {
            return new InitiatorSignalingController(signalUriSource, signalMessageFactory, authenticator, roomId, callback, context);
        } else {
            return new ShortInitiatorSignalingController(signalUriSource, signalMessageFactory, authenticator, roomId, callback, context);
        }
    }

    /**
     * Example: with f = new SignalingControllerFactory(0, 1) and g = f.withRoomId("r1"), f keeps a
     * null room id and g is not equal to f.
     */
    public SignalingControllerFactory withRoomId(String roomId) {
        SignalingControllerFactory f = new SignalingControllerFactory(this.role, this.connectionMode);
        f.roomId = roomId;
        return f;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SignalingControllerFactory)) {
            return false;
        }

        SignalingControllerFactory f = (SignalingControllerFactory)obj;
        // Objects.equals lets two null room ids match.
        return Objects.equals(this.roomId, f.roomId) && this.role == f.role && this.connectionMode == f.connectionMode;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(role, connectionMode, roomId);
    }
}
