/*
 * Fixed permission states, serialized by toJson with Gson under the annotated keys.
 */
package com.taldevo.webphone.webrtc.protocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PermissionsState {

    @SerializedName("microphone")
    private String microphone = "granted";

    @SerializedName("camera")
    private String camera = "granted";

    @SerializedName("notifications")
    private String notifications = "prompt";

    /**
     * Produces {"microphone":"granted","camera":"granted","notifications":"prompt"}, because no
     * field is ever changed from its initializer.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
