/*
 * Carries a single invite id, set by a chainable setter and null until set.
 */
package com.taldevo.signal.model;

/**
 * Body of POST /push/invite.
 */
public class PublishNotificationInviteRequest {
    private String inviteId;

    public PublishNotificationInviteRequest withInviteId(String inviteId) {
        this.inviteId = inviteId;
        return this;
    }
}
