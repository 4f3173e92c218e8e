/*
 * Stand-in for the class of the same name in io.github.webrtc-sdk:android, whose methods are native
 * and need the Android libjingle_peerconnection_so, which does not load on this JVM. Compiled ahead
 * of the served jar so that it shadows it (README, "stubs/webrtc"). Only the members the app calls.
 */
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The source of a local video track. Frames the capturer delivers are accepted and counted, and
 * handed to the sinks of the tracks made from this source; they are not encoded or carried.
 */
public class VideoSource {
    final AtomicLong frames = new AtomicLong();
    volatile VideoTrack track;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            frames.incrementAndGet();
            VideoTrack current = track;
            if (current != null && current.enabled()) {
                for (VideoSink sink : current.sinks) {
                    sink.onFrame(frame);
                }
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public void dispose() {
    }
}
