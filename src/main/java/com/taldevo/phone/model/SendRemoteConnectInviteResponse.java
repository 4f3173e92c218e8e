package com.taldevo.phone.model;

/**
 * Answer of POST /remote/sendRemoteConnectInvite. No member of it is read or set by the app.
 */
public class SendRemoteConnectInviteResponse {
}
