package com.taldevo.webphone.support.call;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

/**
 * The running support call as the support data channel and the call screen see it.
 */
public interface CallController {

    /**
     * Receives what the support side asks the phone to show.
     */
    StatsListener getStatsListener();

    WebRtcCallManager.SessionState getSessionState();

    /**
     * Remote UI commands of the support side; pointer coordinates are screen pixels.
     */
    interface StatsListener {
        void setScreenShareTutorial(boolean shown);

        void showQrCode(String url);

        void setOverlayText(String text);

        void movePointer(double x, double y);

        void showPointer();

        void hidePointer();

        void pointerDown(double x, double y);

        void pointerUp(double x, double y);

        void showEmoji(String emoji);

        void showEmojiVideo(String videoUrl);
    }
}
