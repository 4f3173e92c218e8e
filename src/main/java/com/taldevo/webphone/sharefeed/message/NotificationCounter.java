/*
 * Accumulates counts, renders them as a message and can be reset.
 */
package com.taldevo.webphone.sharefeed.message;

public interface NotificationCounter {
    void add(int value);
    String getMessage();
    void reset();
}
