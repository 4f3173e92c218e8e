/*
 * Fixed battery status for the device report: not charging, level 1.0 and zero charging time. Gson
 * writes these values under the annotated keys.
 */
package com.taldevo.webphone.webrtc.protocol;

import com.google.gson.annotations.SerializedName;

public class BatteryInfo {

    @SerializedName("charging")
    private boolean charging = false;

    @SerializedName("level")
    private float level = 1.0f;

    @SerializedName("chargingTime")
    private long chargingTime = 0;
}
