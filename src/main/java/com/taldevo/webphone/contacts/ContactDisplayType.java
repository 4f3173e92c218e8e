package com.taldevo.webphone.contacts;

/**
 * Which contacts a list shows: all of them, or the blocked ones (whose rows offer unblocking).
 */
public enum ContactDisplayType {
    ALL_CONTACTS,
    BLOCKED_CONTACTS
}
