/*
 * Holds an SMS or MMS push notification's details as a ShareTarget of kind "sms" and turns them
 * into JSON. The PendingHandle constructor fills it from a MessageModels.PendingHandle. toJson
 * then serializes the whole object with Gson, using the keys given by @SerializedName.
 */
package com.taldevo.webphone.services.sms.push;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.taldevo.webphone.setup.api.ShareTarget;

import messaging.sms.MessageModels;

import java.util.ArrayList;

public class SmsPushMessageExtra extends ShareTarget {

    private static final String TAG = "PushMessageExtra";

    @SerializedName("senderName")
    private String senderName;

    @SerializedName("senderNumber")
    private String senderNumber;

    @SerializedName("receiverName")
    private String receiverName;

    @SerializedName("receiverNumber")
    private String receiverNumber;

    @SerializedName("text")
    private String text;

    @SerializedName("dateTime")
    private String dateTime;

    @SerializedName("handle")
    private String handle;

    @SerializedName("conversationId")
    private String conversationId;

    @SerializedName("mmsAttachmentIds")
    private String[] mmsAttachmentIds;

    @SerializedName("handlesGroup")
    private String[] handlesGroup;

    @SerializedName("groupMms")
    private boolean groupMms;

    @SerializedName("mimeEntity")
    private String mimeEntity;

    @SerializedName("mmsTypeItems")
    private String[] mmsTypeItems;

    @SerializedName("conversationNumbers")
    private String[] conversationNumbers;

    @SerializedName("conversationNames")
    private String[] conversationNames;

    public SmsPushMessageExtra() {
        // Every instance, including those built from a PendingHandle through this(), passes "sms"
        // to ShareTarget first.
        super("sms");
    }

    public String toJson() {
        // Gson writes the fields of this class and of ShareTarget by their serialized names. By
        // default it skips the static TAG and leaves out fields that are still null, such as
        // mmsAttachmentIds, handlesGroup and mimeEntity, which the PendingHandle constructor does
        // not set.
        return new Gson().toJson(this);
    }

    public SmsPushMessageExtra(MessageModels.PendingHandle pendingHandle) {
        this();
        this.senderName = pendingHandle.senderName;
        this.senderNumber = pendingHandle.senderNumber;
        this.receiverName = pendingHandle.receiverName;
        this.receiverNumber = pendingHandle.receiverNumber;
        this.text = pendingHandle.text;
        this.dateTime = pendingHandle.dateTime;
        this.handle = pendingHandle.handle;
        this.conversationId = pendingHandle.conversationId;
        this.groupMms = pendingHandle.groupMms;
        // Each of these three values becomes a new String array built through a temporary
        // ArrayList, so the extra holds its own arrays.
        this.mmsTypeItems = new ArrayList<>(pendingHandle.mmsTypeItems).toArray(new String[0]);
        this.conversationNumbers = new ArrayList<>(pendingHandle.conversationNumbers).toArray(new String[0]);
        this.conversationNames = new ArrayList<>(pendingHandle.conversationNames).toArray(new String[0]);
    }
}
