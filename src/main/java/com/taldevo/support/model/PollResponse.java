package com.taldevo.support.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST /listener/poll: where the listener stands, and once an invite came, the session
 * to connect to.
 */
public class PollResponse {
    private StatusEnum status;
    private Session session;

    public StatusEnum getStatus() {
        return status;
    }

    public Session getSession() {
        return session;
    }

    public enum StatusEnum {
        @SerializedName("pending")
        PENDING("pending"),
        @SerializedName("success")
        SUCCESS("success"),
        @SerializedName("expired")
        EXPIRED("expired");

        private final String value;

        StatusEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The session the invite opened.
     */
    public static class Session {
        private String id;

        public String getId() {
            return id;
        }
    }
}
