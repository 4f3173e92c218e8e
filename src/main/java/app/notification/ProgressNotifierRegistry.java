/*
 * Process-wide map from channel id to its ProgressNotifier, created lazily by ensureNotifier and
 * read back with getNotifier, which returns null for a channel never ensured. Each new notifier
 * gets the next block of ID_RANGE notification ids, so notifiers registered one after another get
 * summary ids 10000, 20000, 30000 and so on.
 */
package app.notification;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressNotifierRegistry {
    public static final int ID_RANGE = 10000;
    private final static Object lock = new Object();
    private static volatile ProgressNotifierRegistry instance;
    private Map<String, ProgressNotifier> notifiers;

    private ProgressNotifierRegistry() {
        notifiers = new ConcurrentHashMap<>();
    }

    private void createNotifier(Context context, String channelId, String name, int importance,
                                boolean showProgress, int smallIconId) {
        // Evaluated under the lock in ensureNotifier, so two channels being created at once cannot
        // read the same size and share a block.
        int summaryId = (notifiers.size() + 1) * ID_RANGE;
        ProgressNotifier notifier = new ProgressNotifier(context, channelId, name, importance, summaryId, ID_RANGE);
        if (showProgress) {
            notifier.enableProgress(context, smallIconId);
        }
        notifiers.put(channelId, notifier);
    }

    public static ProgressNotifierRegistry getInstance() {
        if (instance == null) {
            synchronized (ProgressNotifierRegistry.class) {
                if (instance == null) {
                    instance = new ProgressNotifierRegistry();
                }
            }
        }
        return instance;
    }

    public void ensureNotifier(Context context, String channelId, String name, int importance,
                               boolean showProgress, int smallIconId) {
        // The lock-free check avoids locking once the channel exists; the second check under the
        // lock stops two threads from both creating it.
        if (notifiers.get(channelId) == null) {
            synchronized (lock) {
                if (notifiers.get(channelId) == null) {
                    createNotifier(context, channelId, name, importance, showProgress, smallIconId);
                }
            }
        }
    }

    public ProgressNotifier getNotifier(String channelId) {
        return notifiers.get(channelId);
    }
}
