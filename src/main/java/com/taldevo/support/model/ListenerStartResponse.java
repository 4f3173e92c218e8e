package com.taldevo.support.model;

/**
 * Answer of POST /listener/start: the code under which the listener waits for an invite.
 */
public class ListenerStartResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
