/*
 * Posts notifications for one channel within its own block of ids: a summary id chosen by the
 * caller followed by a wrapping range of child ids. Callers take an id from nextNotificationId,
 * build through newBuilder and post with notify, which records the builder and a per-id post
 * count. After enableProgress, children built by newBuilder join a group keyed by the
 * package-qualified channel id, and every notify also reposts the group summary.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ProgressNotifier {
    private final NotificationManager notificationManager;
    /**
     * Last builder posted for each id; cancelAll uses its keys to decide which ids to cancel.
     */
    private Map<Integer, NotificationCompat.Builder> notifications;
    /**
     * Number of notify calls per id since the last cancelAll; ids never posted read as 0 through
     * getCount.
     */
    private Map<Integer, Integer> counts;
    private String channelId;
    private NotificationCompat.Builder builder;
    private boolean showProgress;
    private int summaryId;
    private int firstId;
    private int nextId;
    private int idLimit;
    private String fullChannelId;

    public ProgressNotifier(Context context,
                            String channelId, String name, int importance,
                            int summaryId, int idRange) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.channelId = channelId;
        // Used as the group key for both summary and children; e.g. channel "sync" in package "p"
        // becomes "p.sync".
        this.fullChannelId = String.format("%s.%s", context.getPackageName(), this.channelId);
        this.notifications = new HashMap<>();
        this.counts = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(name, importance);

        }

        this.summaryId = summaryId;
        firstId = summaryId + 1;
        nextId = firstId;
        // With the registry's values, summaryId 10000 and idRange 10000, child ids run from 10001
        // to 19999 and never reach the next notifier's summary id 20000.
        idLimit = idRange - 1;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String name, int importance) {
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // Registers the user-visible name of the channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    public void cancelAll() {
        // Counts drop to 0 but the builders stay in the map, so a later cancelAll cancels these
        // ids again.
        for (int id : notifications.keySet()) {
            notificationManager.cancel(id);
            counts.put(id, 0);
        }
        notificationManager.cancel(summaryId);
    }

    public void enableProgress(Context context, int smallIconId) {
        showProgress = true;
        this.builder = new NotificationCompat.Builder(context, channelId)
                .setGroup(fullChannelId)
                .setSmallIcon(smallIconId)
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
    }

    public NotificationCompat.Builder newBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (showProgress) {
            builder.setGroup(fullChannelId);
        }
        return builder;
    }

    // hands out ids after summaryId, wrapping back to the first one when the range is used up
    public synchronized int nextNotificationId() {
        int id = nextId;
        nextId += 1;
        // Trace with firstId 10001 and idLimit 9999: ids 10001 through 19999 come back in turn;
        // when the id reaches 20000 it is replaced by 10001 and nextId becomes 10002.
        if (id >= firstId + idLimit) {
            id = firstId;
            nextId = id + 1;
        }

        return id;
    }

    public int getCount(int id) {
        Integer count = counts.get(id);
        return count == null ? 0 : count;
    }

    public void notify(int notificationId, NotificationCompat.Builder builder) {
        this.notifications.put(notificationId, builder);
        counts.put(notificationId, getCount(notificationId) + 1);

        // Applied to every child so that, within the group, only the summary makes sound or
        // vibration.
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        notificationManager.notify(notificationId, builder.build());
        if (showProgress && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager.notify(summaryId, this.builder.build());
        }
    }
}
