/*
 * Stand-in for the class of the same name in io.github.webrtc-sdk:android, whose methods are native
 * and need the Android libjingle_peerconnection_so, which does not load on this JVM. Compiled ahead
 * of the served jar so that it shadows it (README, "stubs/webrtc"). Only the members the app calls.
 */
package org.webrtc;

/** The receiving half of a transceiver. */
public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
