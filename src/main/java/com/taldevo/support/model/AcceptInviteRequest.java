package com.taldevo.support.model;

/**
 * Body of POST /listener/accept: the invite it is about.
 */
public class AcceptInviteRequest {
    private String inviteId;

    public AcceptInviteRequest withInviteId(String inviteId) {
        this.inviteId = inviteId;
        return this;
    }
}
