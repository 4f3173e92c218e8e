/*
 * Assembles the device report from battery, OS, browser and display parts and renders it as one
 * JSON object with Gson.
 */
package com.taldevo.webphone.webrtc.protocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("battery")
    private BatteryInfo battery = new BatteryInfo();

    @SerializedName("os")
    private OsInfo os = new OsInfo();

    @SerializedName("browser")
    private BrowserInfo browser = new BrowserInfo();

    @SerializedName("display")
    private DisplayInfo display;

    /**
     * The display is the only part the caller supplies; battery, OS and browser always start from
     * their own defaults.
     */
    public DeviceInfo(DisplayInfo display) {
        this.display = display;
    }

    public String toJson() {
        // Gson writes each part under its SerializedName key and by default leaves out null
        // fields, so a null display produces no display key at all.
        return new Gson().toJson(this);
    }
}
