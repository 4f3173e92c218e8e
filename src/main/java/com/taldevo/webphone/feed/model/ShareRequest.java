/*
 * Builds the JSON body of a share request. It is a ShareTarget created with "share", plus a media
 * list, device info, a trigger-only flag, counts of pending messages and files, and a sequence
 * number.
 */
package com.taldevo.webphone.feed.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.taldevo.webphone.setup.api.ShareTarget;

import java.util.ArrayList;
import java.util.List;

public class ShareRequest extends ShareTarget {

    @SerializedName("media")
    private List<ShareMedia> media;

    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo;

    @SerializedName("triggerOnly")
    private boolean triggerOnly;

    @SerializedName("pendingMessageCount")
    private int pendingMessageCount;

    @SerializedName("pendingFilesCount")
    private int pendingFilesCount;

    @SerializedName("sequence")
    private long sequence;

    /**
     * Leaves media null; the full constructor starts it as an empty list instead.
     */
    public ShareRequest() {
        super("share");
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public ShareRequest(
            DeviceInfo deviceInfo,
            boolean triggerOnly,
            int msgCount,
            int fileCount,
            long ts) {
        this();
        this.media = new ArrayList<>();
        this.deviceInfo = deviceInfo;
        this.triggerOnly = triggerOnly;
        this.pendingMessageCount = msgCount;
        this.pendingFilesCount = fileCount;
        // The ts argument is stored as the sequence value sent under "sequence".
        this.sequence = ts;
    }
}
