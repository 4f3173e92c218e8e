/*
 * Keeps one timeout runnable per item id and posts it on a Handler bound to the main looper, so
 * the runnables run on the main thread. startTimer must come first, because schedule and cancel do
 * nothing for an id with no registered runnable. stopAllTimers only removes the posted callbacks
 * and keeps the map. resumeTimers can then repost each one with the time left, measured from the
 * item's updatedAt as read back from the share item repository. stopTimer forgets one item and
 * calls the listener once the last one is gone.
 */
package com.taldevo.webphone.feed.timer;

import android.os.Handler;
import android.os.Looper;

import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.alert.AlertFactory.AlertType;
import com.taldevo.webphone.alert.DefaultAlertNotifier;

import app.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/*
    Responsible of scheduling and handling a FeedItem timeout, if needed.
 */
public class FeedTimer implements TimerScheduler {

    public interface TimeoutListener {
        void onTimeout();
    }

    private static final String TAG = "FeedTimerHandler";

    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * The expiry window follows the timeout window, so an item is tracked up to TIMEOUT_MS +
     * EXPIRY_MS, 180 seconds, after updatedAt.
     */
    public static final long EXPIRY_MS = TimeUnit.MINUTES.toMillis(2) + TimeUnit.SECONDS.toMillis(30);

    private Handler handler;
    private TimeoutListener listener;

    /**
     * A concurrent map, so iterating its keys in resumeTimers and stopAllTimers does not throw
     * when entries are removed meanwhile.
     */
    private Map<Integer, Runnable> timers = new ConcurrentHashMap<>();

    public FeedTimer(TimeoutListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    /*
       Computes the amount of time remaining for the given updatedAt time,
       within the timeout or, once that has passed, within timeout + expiry.
    */
    private long computeRemaining(long updatedAt) {
        long total;
        long current;
        // Example: an updatedAt 10 s ago falls in the first window and gives 30000 - 10000 = 20000
        // ms. One 40 s ago falls in the second window and gives 180000 - 40000 = 140000 ms.
        // Anything past 180 s, including an updatedAt of 0, gives 0, so the runnable is posted
        // with no delay.
        if (updatedAt + TIMEOUT_MS > System.currentTimeMillis()) {
            total = TIMEOUT_MS;
            current = System.currentTimeMillis();
        } else if (updatedAt + TIMEOUT_MS + EXPIRY_MS > System.currentTimeMillis()) {
            total = TIMEOUT_MS + EXPIRY_MS;
            current = System.currentTimeMillis();
        } else {
            return 0;
        }
        return total - (current - updatedAt);
    }

    private void schedule(final FeedItem item, final long timeout) {
        if (item == null) {
            return;
        }

        Runnable runnable = timers.get(item.getItemId());
        if (runnable == null) {
            return;
        }

        Logger.debug(TAG, "postDelayed itemId: " + item.getItemId() + ", timeout: " + timeout);
        // postDelayed does not drop an earlier post of the same runnable, so rescheduling relies
        // on a prior cancel, as stopAllTimers provides before resumeTimers.
        handler.postDelayed(runnable, timeout);
    }

    private void cancel(final int itemId) {
        Runnable runnable = timers.get(itemId);
        if (runnable == null) {
            return;
        }

        handler.removeCallbacks(runnable);
    }

    @Override
    public void stopTimer(final int itemId) {
        if (timers.isEmpty()) {
            return;
        }

        Logger.debug(TAG, "stopTimer " + itemId);
        cancel(itemId);
        timers.remove(itemId);

        // The listener fires when the last timer is stopped, not when a timeout runnable runs. An
        // empty map at entry returns early, so repeated stops do not fire it again.
        if (timers.isEmpty() && listener != null) {
            listener.onTimeout();
        }
    }

    @Override
    public void resumeTimers() {
        if (timers.isEmpty()) {
            return;
        }

        Logger.debug(TAG, "resumeTimersIfNeeded");
        for (Integer itemId: timers.keySet()) {
            FeedItem item = FeedActionsProvider.ShareServices.getShareItemRepository().getItem(itemId);
            if (item != null) {
                long remaining = computeRemaining(item.getUpdatedAt());
                schedule(item, remaining);

                // With the windows above, remaining exceeds TIMEOUT_MS only in the second window
                // with under 150 s elapsed. For example, 40 s elapsed leaves 140000 ms, so the
                // alert goes out for items already past their first timeout.
                if (remaining > FeedTimer.TIMEOUT_MS) {
                    DefaultAlertNotifier.getInstance().dispatch(AlertType.TRANSFER_TIMEOUT_ALERT);
                }
            }
        }
    }

    @Override
    public void startTimer(final FeedItem item, final Runnable timeoutRunnable, final long timeout) {
        // The runnable has to be registered before schedule, which looks it up by id. A second
        // start for the same id replaces the stored runnable without removing its earlier post.
        timers.put(item.getItemId(), timeoutRunnable);
        schedule(item, timeout);
    }

    @Override
    public void stopAllTimers() {
        if (timers.isEmpty()) {
            return;
        }

        Logger.debug(TAG, "stopAllTimers");

        // Keep the timers registered so they can be resumed later.
        for (Integer itemId: timers.keySet()) {
            Logger.debug(TAG, "stop timer " + itemId);
            cancel(itemId);
        }
    }

    @Override
    public boolean hasActiveTimers() { return !timers.isEmpty(); }
}
