package com.taldevo.support.model;

/**
 * Body of POST /listener/poll: the code the listener was given by /listener/start.
 */
public class PollRequest {
    private String userCode;

    public PollRequest userCode(String userCode) {
        this.userCode = userCode;
        return this;
    }
}
