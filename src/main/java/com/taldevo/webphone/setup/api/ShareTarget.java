/*
 * Base for share destinations serialized with Gson; the type string a subclass passes, such as one
 * of the constants, is written as the JSON "type" field.
 */
package com.taldevo.webphone.setup.api;

import com.google.gson.annotations.SerializedName;

/**
 * Generic ShareTarget
 */
public abstract class ShareTarget {

    public static final String SHARE = "share";
    public static final String SMS = "sms";
    public static final String APP = "app";

    @SerializedName("type")
    private String type;

    public ShareTarget(String type) {
        this.type = type;
    }
}
