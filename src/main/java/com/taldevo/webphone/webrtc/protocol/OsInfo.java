/*
 * Reports the OS to Gson as Android, with the version read from Build.VERSION.RELEASE when each
 * instance is created.
 */
package com.taldevo.webphone.webrtc.protocol;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class OsInfo {

    @SerializedName("name")
    private String name = "Android";

    @SerializedName("version")
    private String version = Build.VERSION.RELEASE;
}
