package com.taldevo.support.model;

/**
 * Answer of POST /listener/stop and /initiator/unpair. No member of it is read or set by the app.
 */
public class LogoutResponse {
}
