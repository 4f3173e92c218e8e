package com.taldevo.phone.model;

/**
 * Body of POST /remote/replyToSession: the answer to a remote connect session invite.
 */
public class ReplyToSessionRequest {
    private String sessionId;
    private InviteStatus status;

    public ReplyToSessionRequest withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ReplyToSessionRequest withStatus(InviteStatus status) {
        this.status = status;
        return this;
    }
}
