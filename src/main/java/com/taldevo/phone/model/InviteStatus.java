package com.taldevo.phone.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer given to a remote connect session invite.
 */
public enum InviteStatus {
    @SerializedName("accepted")
    ACCEPTED,
    @SerializedName("rejected")
    REJECTED
}
