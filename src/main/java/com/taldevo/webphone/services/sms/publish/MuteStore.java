package com.taldevo.webphone.services.sms.publish;

/**
 * While muted, MessageSender drops every incoming message.
 */
public interface MuteStore {
    void setMuted(boolean muted);
    boolean isMuted();
}
