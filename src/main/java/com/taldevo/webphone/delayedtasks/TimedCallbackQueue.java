/*
 * Runs callbacks after a fixed delay on an Android Handler, each under an id the caller chooses,
 * which can be checked or cancelled before the callback fires. postDelayed stores a wrapper in
 * pending and posts it to the handler. The wrapper runs the callback only if its id is still
 * pending, so cancel and cancelAll suppress it.
 */
package com.taldevo.webphone.delayedtasks;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class TimedCallbackQueue {
    private Map<Long, Runnable> pending;
    private Handler handler;
    private int delayMillis;
    private long lastId;

    public TimedCallbackQueue(Handler handler, int delayMillis) {
        lastId = 0;
        pending = new HashMap<>();
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    private void runIfPending(long id, Runnable runnable) {
        if (pending.containsKey(id)) {
            pending.remove(id);
            runnable.run();
        }
    }

    public void postDelayed(long id, Runnable runnable) {
        Runnable delayedRunnable = () -> {
            runIfPending(id, runnable);
        };

        pending.put(id, delayedRunnable);
        handler.postDelayed(delayedRunnable, delayMillis);
    }

    public void cancelAll() {
        lastId = 0;
        for (Runnable r : pending.values()) {
            handler.removeCallbacks(r);
        }
        pending.clear();
    }

    public boolean isPending(long id) {
        return pending.containsKey(id);
    }

    /**
     * Ids count up from 1 and wrap back to 1 before Long.MAX_VALUE, so 0 is never returned.
     * cancelAll restarts the count.
     */
    public synchronized long nextId() {
        lastId++;
        if (lastId == Long.MAX_VALUE) {
            lastId = 1;
        }
        return lastId;
    }

    public void cancel(long id) {
        if (!pending.containsKey(id)) {
            return;
        }
        Runnable r = pending.get(id);
        if (r != null) {
            handler.removeCallbacks(r);
            pending.remove(id);
        }
    }
}
