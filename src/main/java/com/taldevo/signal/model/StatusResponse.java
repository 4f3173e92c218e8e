package com.taldevo.signal.model;

/**
 * Answer of the /push reply, sendMessage, dismiss and mute calls. No member of it is read or set by the app.
 */
public class StatusResponse {
}
