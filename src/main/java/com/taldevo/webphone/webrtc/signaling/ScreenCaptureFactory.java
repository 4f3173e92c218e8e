/*
 * Provides the pieces for screen capture: a fixed capture format and a ScreenCapturerAndroid built
 * from the screen-capture permission intent. The static block sets the display flags once, when
 * the class loads, before this factory creates any capturer.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;

import org.webrtc.VideoCapturer;

public class ScreenCaptureFactory {
    static {
        // auto-mirror and presentation virtual display flags
        ScreenCapturerAndroid.setDisplayFlags(18);
    }

    /**
     * isDfl is not read; every call returns 1280 by 720 at 30.
     */
    public DataChannelManager.VideoFormat createCaptureFormat(boolean isDfl) {
        return new DataChannelManager.VideoFormat(1280, 720, 30);
    }

    public VideoCapturer createCapturer(Intent permissionIntent) {
        // onStop is empty, so when the media projection ends this callback takes no action.
        return new ScreenCapturerAndroid(permissionIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
            }
        });
    }
}
