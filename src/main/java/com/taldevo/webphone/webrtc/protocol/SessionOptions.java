/*
 * Holds the settings of one media session: audio and video on/off and mute state, capture size,
 * frame rate and bitrate, device id, buffer size, label, and flags for screen sharing, file
 * transfer, data channel, encryption, reconnect, event tracking, remote media and multi-party. An
 * instance comes either from the long positional constructor or from SessionOptionsBuilder, which
 * fills a private instance and hands out a copy. The class has only getters, so a built instance
 * does not change afterwards. No value is checked, so zeros, negatives and null strings are stored
 * as given.
 */
package com.taldevo.webphone.webrtc.protocol;

public class SessionOptions {

    public int getMaxBitrate() {
        return maxBitrate;
    }

    private int maxBitrate;

    public int getWidth() {
        return width;
    }

    private int width;

    public boolean isEncrypted() {
        return encrypted;
    }

    private boolean encrypted;

    public boolean isDataChannel() {
        return dataChannel;
    }

    private boolean dataChannel;

    public boolean isScreenAudio() {
        return screenAudio;
    }

    private boolean screenAudio;

    public boolean isRemoteAudio() {
        return remoteAudio;
    }

    private boolean remoteAudio;

    public boolean isRemoteVideo() {
        return remoteVideo;
    }

    private boolean remoteVideo;

    public boolean isMultiParty() {
        return multiParty;
    }

    private boolean multiParty;

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    private boolean videoEnabled;

    public boolean isFileTransfer() {
        return fileTransfer;
    }

    private boolean fileTransfer;



    public boolean isReconnect() {
        return reconnect;
    }

    private boolean reconnect;

    public boolean isScreenShare() {
        return screenShare;
    }

    private boolean screenShare;

    public boolean isTrackEvents() {
        return trackEvents;
    }

    private boolean trackEvents;

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    private boolean audioEnabled;

    public boolean isAudioMuted() {
        return audioMuted;
    }

    private boolean audioMuted;

    public boolean isVideoMuted() {
        return videoMuted;
    }

    private boolean videoMuted;

    public String getSessionLabel() {
        return sessionLabel;
    }

    private String sessionLabel;

    public int getBufferSize() {
        return bufferSize;
    }

    private int bufferSize;
    public String getDeviceId() {
        return deviceId;
    }

    private String deviceId;

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    private int frameRate;
    private int height;


    /**
     * Leaves every field at its Java default (false, 0 or null). The builder starts from this
     * state, so any setting it never sets keeps that default.
     */
    public SessionOptions() {
    }

    /**
     * The parameters are in a different order from the field declarations, and many neighbouring
     * ones are booleans, so a swapped argument still compiles. Each value is assigned unchanged.
     */
    public SessionOptions(boolean audioEnabled, boolean videoEnabled, boolean screenShare, int width, int height, int frameRate, int maxBitrate, String deviceId, boolean audioMuted, boolean videoMuted, int bufferSize, String sessionLabel, boolean fileTransfer, boolean encrypted, boolean reconnect, boolean trackEvents, boolean dataChannel, boolean screenAudio, boolean remoteAudio, boolean remoteVideo, boolean multiParty) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.screenShare = screenShare;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.maxBitrate = maxBitrate;
        this.deviceId = deviceId;
        this.audioMuted = audioMuted;
        this.videoMuted = videoMuted;
        this.bufferSize = bufferSize;
        this.sessionLabel = sessionLabel;
        this.fileTransfer = fileTransfer;
        this.encrypted = encrypted;
        this.reconnect = reconnect;
        this.trackEvents = trackEvents;
        this.dataChannel = dataChannel;
        this.screenAudio = screenAudio;
        this.remoteAudio = remoteAudio;
        this.remoteVideo = remoteVideo;
        this.multiParty = multiParty;
    }

    /**
     * Copies all 21 fields one by one. A field added to the class must also be added here, or
     * build() returns it at its default. deviceId and sessionLabel end up referring to the same
     * String objects as in other.
     */
    public SessionOptions(SessionOptions other) {
        this.audioEnabled = other.audioEnabled;
        this.videoEnabled = other.videoEnabled;
        this.screenShare = other.screenShare;
        this.width = other.width;
        this.height = other.height;
        this.frameRate = other.frameRate;
        this.maxBitrate = other.maxBitrate;
        this.deviceId = other.deviceId;
        this.videoMuted = other.videoMuted;
        this.audioMuted = other.audioMuted;
        this.bufferSize = other.bufferSize;
        this.sessionLabel = other.sessionLabel;
        this.fileTransfer = other.fileTransfer;
        this.encrypted = other.encrypted;
        this.reconnect = other.reconnect;
        this.trackEvents = other.trackEvents;
        this.dataChannel = other.dataChannel;
        this.screenAudio = other.screenAudio;
        this.remoteAudio = other.remoteAudio;
        this.remoteVideo = other.remoteVideo;
        this.multiParty = other.multiParty;
    }

    /**
     * Collects settings through chained setters. Each setter writes one field of the builder's own
     * SessionOptions and returns the same builder, e.g. new
     * SessionOptionsBuilder().setWidth(1280).setHeight(720).build().
     */
    public static class SessionOptionsBuilder {
        private SessionOptions options = new SessionOptions();

        /**
         * Returns a copy, so later setter calls on this builder do not alter options already
         * returned. Two build() calls give separate objects with equal values.
         */
        public SessionOptions build() {
            return new SessionOptions(this.options);
        }
        public SessionOptionsBuilder setEncrypted(boolean encrypted) {
            this.options.encrypted = encrypted;
            return this;
        }
        public SessionOptionsBuilder setSessionLabel(String sessionLabel) {
            this.options.sessionLabel = sessionLabel;
            return this;
        }
        /**
         * Stored unchanged; a zero or negative size is kept as given.
         */
        public SessionOptionsBuilder setBufferSize(int bufferSize) {
            this.options.bufferSize = bufferSize;
            return this;
        }
        public SessionOptionsBuilder setDataChannel(boolean dataChannel) {
            this.options.dataChannel = dataChannel;
            return this;
        }
        public SessionOptionsBuilder setScreenAudio(boolean screenAudio) {
            this.options.screenAudio = screenAudio;
            return this;
        }
        public SessionOptionsBuilder setRemoteAudio(boolean remoteAudio) {
            this.options.remoteAudio = remoteAudio;
            return this;
        }
        public SessionOptionsBuilder setRemoteVideo(boolean remoteVideo) {
            this.options.remoteVideo = remoteVideo;
            return this;
        }
        public SessionOptionsBuilder setMultiParty(boolean multiParty) {
            this.options.multiParty = multiParty;
            return this;
        }
        public SessionOptionsBuilder setVideoEnabled(boolean videoEnabled) {
            this.options.videoEnabled = videoEnabled;
            return this;
        }
        public SessionOptionsBuilder setFileTransfer(boolean fileTransfer) {
            this.options.fileTransfer = fileTransfer;
            return this;
        }
        public SessionOptionsBuilder setReconnect(boolean reconnect) {
            this.options.reconnect = reconnect;
            return this;
        }
        public SessionOptionsBuilder setScreenShare(boolean screenShare) {
            this.options.screenShare = screenShare;
            return this;
        }
        public SessionOptionsBuilder setTrackEvents(boolean trackEvents) {
            this.options.trackEvents = trackEvents;
            return this;
        }
        public SessionOptionsBuilder setAudioEnabled(boolean audioEnabled) {
            this.options.audioEnabled = audioEnabled;
            return this;
        }

        /**
         * Null is accepted and stored as is.
         */
        public SessionOptionsBuilder setDeviceId(String deviceId) {
            this.options.deviceId = deviceId;
            return this;
        }

        public SessionOptionsBuilder setAudioMuted(boolean audioMuted) {
            this.options.audioMuted = audioMuted;
            return this;
        }

        public SessionOptionsBuilder setVideoMuted(boolean videoMuted) {
            this.options.videoMuted = videoMuted;
            return this;
        }

        public SessionOptionsBuilder setFrameRate(int frameRate) {
            this.options.frameRate = frameRate;
            return this;
        }

        /**
         * Height and width are set independently and never checked against each other or against
         * zero.
         */
        public SessionOptionsBuilder setHeight(int height) {
            this.options.height = height;
            return this;
        }

        public SessionOptionsBuilder setMaxBitrate(int maxBitrate) {
            this.options.maxBitrate = maxBitrate;
            return this;
        }

        public SessionOptionsBuilder setWidth(int width) {
            this.options.width = width;
            return this;
        }
    }
}
