package com.taldevo.webphone.support.call;

import android.graphics.Point;

import com.taldevo.webphone.webrtc.WebRtcCallManager;

import org.webrtc.SurfaceViewRenderer;

/**
 * The support call: CallSessionService shows it (CallEventListener) and drives its controller
 * (CallViewCallbacks); the call view shows the support side's pointer (GestureListener).
 */
public final class SupportCallContracts {

    private SupportCallContracts() {
    }

    /**
     * What the controller asks the service to show. May be called from any thread.
     */
    public interface CallEventListener {
        void onCallEnded();

        void onSessionStateChanged(WebRtcCallManager.SessionState state);

        Point getScreenSize();

        void onRemoveViews();

        void onShowVideo();

        void onShowEmoji(String emojiText);

        void onHideVideo();

        void onShowEmojiVideo(String videoUrl);

        void onShowMessage(String message);

        void onHideControl();

        void onShowControl();

        void onRefreshCallEvents();

        /**
         * Shows the support side's pointer at the position, in screen pixels.
         */
        void onMovePointer(Point position);

        void onHidePointer();
    }

    /**
     * Shows the support side's clicks; the position is in screen pixels.
     */
    public interface GestureListener {
        void onClick(Point position);
    }

    /**
     * What the service and its overlays ask of the call.
     */
    public interface CallViewCallbacks {
        void setCallEventListener(CallEventListener listener);

        void setGestureListener(GestureListener listener);

        /**
         * Joins roomId; cookies are the support site's session cookies, sent to signaling.
         */
        void connect(String cookies, String roomId, String instanceId);

        void bindRemoteView(SurfaceViewRenderer renderer);

        void onAccept();

        void onReject();

        void onEndCall();

        void onMuteToggle();

        void onSpeakerToggle();

        void release();
    }
}
