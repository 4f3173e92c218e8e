/*
 * Adds video metadata to MediaItem: duration, bitrate and frame rate, each an int with a plain
 * getter and setter that store the value as given, with no range or unit checks.
 */
package app.media.model;

public class VideoItem extends MediaItem {
    private int duration;
    private int bitrate;
    private int frameRate;

    public int getDuration() {
        return this.duration;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public void setDuration(int newDuration) {
        this.duration = newDuration;
    }

    public void setBitrate(int newBitrate) {
        this.bitrate = newBitrate;
    }

    public void setFrameRate(int newFrameRate) {
        this.frameRate = newFrameRate;
    }
}
