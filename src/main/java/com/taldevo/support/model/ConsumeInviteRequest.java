package com.taldevo.support.model;

/**
 * Body of POST /listener/consume: the invite it is about.
 */
public class ConsumeInviteRequest {
    private String inviteId;

    public ConsumeInviteRequest withInviteId(String inviteId) {
        this.inviteId = inviteId;
        return this;
    }
}
