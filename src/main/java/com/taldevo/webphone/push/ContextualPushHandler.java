/*
 * Validates an invite push that carries a room and an instance id, then starts a WebRTC session
 * for them. If the immediate connect throws IllegalStateException, it shows a start-session
 * notification instead.
 */
package com.taldevo.webphone.push;

import android.content.Context;

import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.webrtc.signaling.SignalingController;

import app.log.Logger;
import app.util.IdValidator;

import java.util.Map;

/**
 * Handles invite push messages by launching a session for the given room.
 */
public class ContextualPushHandler extends PushMessageHandler {
    public static final String TYPE_INVITE = "invite";
    public static final String KEY_ROOM = "room";
    public static final String KEY_INSTANCE_ID = "instanceId";
    public static final String[] REQUIRED_KEYS = new String[]{KEY_ROOM, KEY_INSTANCE_ID};

    private String TAG = ContextualPushHandler.class.getSimpleName();

    /**
     * Created once per handler from the constructor's context and reused for every invite.
     */
    private SessionConnector sessionConnector;

    public ContextualPushHandler(Context context) {
        this.sessionConnector = new SessionConnectorImpl(context);
    }

    @Override
    public String[] getRequiredKeys() {
        return REQUIRED_KEYS;
    }

    @Override
    public String getType() {
        return TYPE_INVITE;
    }

    @Override
    public boolean handle(Context context, Map<String, String> params) {
        String room = params.get(KEY_ROOM);
        String instanceId = params.get(KEY_INSTANCE_ID);

        // Each check logs and returns false so the caller treats the message as unhandled. The
        // empty checks run before the pattern match.
        if (IdValidator.isEmpty(room)) {
            Logger.error(TAG, "received empty channel");
            return false;
        }
        if (IdValidator.isEmpty(instanceId)) {
            Logger.error(TAG, "received empty instanceId");
            return false;
        }
        // matches requires the whole room string to fit the pattern, not just a prefix.
        if (!SignalingController.ROOM_TOKEN_PATTERN.matcher(room).matches()) {
            Logger.warn(TAG, "channel didn't match pattern");
            return false;
        }

        try {
            Logger.debug(TAG, "launching session");
            sessionConnector.connectWebRtcInstance(room, instanceId);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "launching session failed " + e.getLocalizedMessage());
            ErrorReporter.getInstance().captureException(e);

            // The failure still counts as handled. After logging and capturing the exception, the
            // user gets a notification to start the session, and the method returns true.
            sessionConnector.showStartSessionNotification(room, instanceId);
        }

        return true;
    }
}
