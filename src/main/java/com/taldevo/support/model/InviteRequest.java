package com.taldevo.support.model;

/**
 * Body of POST /initiator/invite. No member of it is read or set by the app.
 */
public class InviteRequest {
}
