/*
 * Builds SessionOptions presets from a shared base setting that enables audio but leaves it muted.
 * The two public factories differ only in height, width and frame rate.
 */
package com.taldevo.webphone.webrtc.signaling;

import com.taldevo.webphone.webrtc.protocol.SessionOptions;

public class MediaConfigs {

    /**
     * A new builder is made on each call, so each preset starts from the same values and the
     * overrides applied by one factory never reach the other.
     */
    private static SessionOptions.SessionOptionsBuilder baseConfigBuilder() {
        return new SessionOptions.SessionOptionsBuilder()
                .setAudioEnabled(true)
                .setScreenShare(false)
                .setVideoEnabled(false)
                .setMaxBitrate(0)
                .setBufferSize(0)
                .setDeviceId("VP8")
                .setSessionLabel("OPUS")
                .setAudioMuted(true)
                .setVideoMuted(false)
                .setFileTransfer(false)
                .setEncrypted(false)
                .setReconnect(false)
                .setTrackEvents(false)
                .setDataChannel(false)
                .setScreenAudio(false)
                .setRemoteAudio(false)
                .setRemoteVideo(false)
                .setMultiParty(false);
    }

    public static SessionOptions createHdMediaConfig() {
        return baseConfigBuilder()
                .setHeight(1280)
                .setWidth(720)
                . setFrameRate(30)
                .build();
    }

    /**
     * Sets height, width and frame rate to zero; video is already disabled in the base.
     */
    public static SessionOptions createAudioOnlyConfig() {
        return baseConfigBuilder()
                .setHeight(0)
                .setWidth(0)
                . setFrameRate(0)
                .build();
    }
}
