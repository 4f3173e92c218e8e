package com.taldevo.support.model;

/**
 * Answer of POST /initiator/refreshToken and /listener/refreshToken. No member of it is read or set by the app.
 */
public class RefreshTokenResponse {
}
