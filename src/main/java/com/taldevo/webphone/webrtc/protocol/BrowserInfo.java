/*
 * Fixed browser name and version strings that Gson writes into the device report under the keys
 * name and version.
 */
package com.taldevo.webphone.webrtc.protocol;

import com.google.gson.annotations.SerializedName;

public class BrowserInfo {

    @SerializedName("name")
    private String name = "Native App";

    @SerializedName("version")
    private String version = "4.0.8537";
}
