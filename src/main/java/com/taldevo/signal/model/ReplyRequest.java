package com.taldevo.signal.model;

/**
 * Body of POST /push/reply. No member of it is read or set by the app.
 */
public class ReplyRequest {
}
