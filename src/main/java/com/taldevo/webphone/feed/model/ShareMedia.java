/*
 * Describes one media entry of a share message: numeric share and media types, a file id and text.
 * toJson5 serializes it with Gson under the SerializedName keys.
 */
package com.taldevo.webphone.feed.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareMedia {

    @SerializedName("shareMediaType")
    private int shareMediaType;

    @SerializedName("fileId")
    private String fileId;

    @SerializedName("mediaType")
    private int mediaType;

    @SerializedName("text")
    private String text;

    public ShareMedia(int shareMediaType, String fileId, int mediaType, String text) {
        this.shareMediaType = shareMediaType;
        this.fileId = fileId;
        this.mediaType = mediaType;
        this.text = text;
    }

    public String toJson5() {
        return new Gson().toJson(this);
    }
}
