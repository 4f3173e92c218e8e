package com.taldevo.phone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of POST /remote/retrieveSessions: the remote connect sessions this phone is invited to.
 */
public class RetrieveSessionsResponse {
    private List<Session> sessions = new ArrayList<>();

    public List<Session> getSessions() {
        return sessions;
    }

    /**
     * One invite: its id, its state ("pending" until answered, then an InviteStatus value) and the
     * verified number of whoever sent it, if any.
     */
    public static class Session {
        private String sessionId;
        private String status;
        private String inviterPhoneNumber;

        public String getSessionId() {
            return sessionId;
        }

        public String getStatus() {
            return status;
        }

        public String getInviterPhoneNumber() {
            return inviterPhoneNumber;
        }
    }
}
