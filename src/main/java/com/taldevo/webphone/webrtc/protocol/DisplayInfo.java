/*
 * Holds the display resolution as a single string for the device report.
 */
package com.taldevo.webphone.webrtc.protocol;

import com.google.gson.annotations.SerializedName;

public class DisplayInfo {

    @SerializedName("resolution")
    private String resolution;

    public DisplayInfo(int width, int height) {
        // For example 1080 and 1920 give "1080x1920"; nothing is checked, so 0 and -1 give "0x-1".
        resolution = width + "x" + height;
    }
}
