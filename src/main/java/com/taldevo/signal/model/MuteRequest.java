package com.taldevo.signal.model;

/**
 * Body of POST /push/mute. No member of it is read or set by the app.
 */
public class MuteRequest {
}
