package com.taldevo.webphone.feed.timer;

import com.taldevo.webphone.feed.model.FeedItem;

public interface TimerScheduler {

    /*
        Cancels the pending timeout of the item and forgets its timer.
     */
    void stopTimer(final int itemId);

    /**
     * Reschedules every registered timer from its item's current age.
     */
    void resumeTimers();

    /**
     * Registers the runnable under the item id and posts it after timeout milliseconds.
     */
    void startTimer(final FeedItem item, final Runnable timeoutRunnable, final long timeout);

    /*
        Cancels all pending timeouts but keeps the timers registered so they can be resumed.
     */
    void stopAllTimers();

    boolean hasActiveTimers();

}
