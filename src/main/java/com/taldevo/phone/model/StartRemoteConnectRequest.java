package com.taldevo.phone.model;

/**
 * Body of POST /remote/startRemoteConnect. No member of it is read or set by the app.
 */
public class StartRemoteConnectRequest {
}
