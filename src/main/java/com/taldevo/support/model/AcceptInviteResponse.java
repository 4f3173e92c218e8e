package com.taldevo.support.model;

/**
 * Answer of POST /listener/accept. No member of it is read or set by the app.
 */
public class AcceptInviteResponse {
}
