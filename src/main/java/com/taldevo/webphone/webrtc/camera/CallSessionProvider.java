package com.taldevo.webphone.webrtc.camera;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.webrtc.VideoCapturer;

/**
 * Creates the camera capturer of a call and keeps the call it belongs to until the capturer is
 * disposed, so that the support channel can reach the camera (still capture, torch, zoom).
 */
public class CallSessionProvider {
    public static final CallSessionProvider DEFAULT = new CallSessionProvider();

    @Nullable
    private volatile WebRtcCall call;

    /**
     * @param front          start on the front camera, else the back one.
     * @param onCameraOpened told each time the camera is open and delivering frames; may be null.
     */
    public VideoCapturer createCameraCapturer(boolean front, @Nullable Function1<Unit, Unit> onCameraOpened) {
        WebRtcCall[] created = new WebRtcCall[1];
        CameraCapturer capturer = new CameraCapturer(front, onCameraOpened, () -> {
            // Only the call of this capturer is cleared; a newer call stays.
            if (call == created[0]) {
                call = null;
            }
        });
        created[0] = new WebRtcCall(capturer);
        call = created[0];
        return capturer;
    }

    /**
     * The call whose capturer was created last and is not disposed yet, or null.
     */
    @Nullable
    public WebRtcCall getCall() {
        return call;
    }
}
