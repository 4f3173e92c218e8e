package com.taldevo.webphone.auxsession;

import android.graphics.Point;

import com.taldevo.webphone.webrtc.RpcChannelController;
import com.taldevo.webphone.webrtc.WebRtcCallManager;

import org.webrtc.EglBase;

/**
 * The aux support session: AuxSessionService drives an AuxSessionController and hears back
 * through AuxSessionCallbacks.
 */
public final class AuxSessionContract {

    private AuxSessionContract() {
    }

    public interface AuxSessionController {
        void setCallbacks(AuxSessionCallbacks callbacks);

        /**
         * Joins the short room roomId; the channel controller carries the support channel.
         */
        void connect(String roomId, RpcChannelController channelController, EglBase eglBase);

        void disconnect();

        /**
         * Ends any session and stops reporting to the callbacks.
         */
        void release();

        void onScreenSizeChanged();
    }

    public interface AuxSessionCallbacks {
        /**
         * The session is over; the service leaves the foreground.
         */
        void onStopRequested();

        void onConnectionStateChanged(WebRtcCallManager.SessionState sessionState);

        Point getScreenSize();
    }
}
