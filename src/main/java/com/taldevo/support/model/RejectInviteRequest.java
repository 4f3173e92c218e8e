package com.taldevo.support.model;

/**
 * Body of POST /listener/reject: the invite it is about.
 */
public class RejectInviteRequest {
    private String inviteId;

    public RejectInviteRequest withInviteId(String inviteId) {
        this.inviteId = inviteId;
        return this;
    }
}
