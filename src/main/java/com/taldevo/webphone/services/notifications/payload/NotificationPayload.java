package com.taldevo.webphone.services.notifications.payload;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.taldevo.webphone.setup.api.ShareTarget;

/**
 * Notification payload that is serialized to JSON.
 */
public class NotificationPayload extends ShareTarget {
    @SerializedName("appName")
    private String appName;

    @SerializedName("summary")
    private String summary;

    @SerializedName("isToast")
    private boolean toast;

    @SerializedName("isPinned")
    private boolean pinned;

    @SerializedName("groupKey")
    private String groupKey;

    @SerializedName("isGroupSummary")
    private boolean groupSummary;

    @SerializedName("extraSubText")
    private String extraSubText;

    @SerializedName("extraBigText")
    private String extraBigText;

    @SerializedName("extraLines")
    private String extraLines;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("phoneNumberType")
    private String phoneNumberType;

    @SerializedName("contactName")
    private String contactName;

    /**
     * Every payload is created with the share type "app" on the base class.
     */
    public NotificationPayload() {
        super("app");
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setExtraBigText(String extraBigText) {
        this.extraBigText = extraBigText;
    }

    public void setExtraLines(String extraLines) {
        this.extraLines = extraLines;
    }

    public void setExtraSubText(String extraSubText) {
        this.extraSubText = extraSubText;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberType(String phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public void setToast(boolean toast) {
        this.toast = toast;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setGroupSummary(boolean isGroupSummary) {
        this.groupSummary = isGroupSummary;
    }

    /**
     * Gson skips null fields by default, so unset strings are left out of the JSON, while the
     * booleans are always written and default to false.
     */
    public String serialize() {
        return new Gson().toJson(this);
    }

}
