package com.taldevo.phone.model;

/**
 * Answer of POST /remote/retrieveSessionStatus: the session's state and, once it is accepted, the
 * room that both sides join.
 */
public class RetrieveSessionStatusResponse {
    private String status;
    private String roomId;

    public String getStatus() {
        return status;
    }

    public String getRoomId() {
        return roomId;
    }
}
