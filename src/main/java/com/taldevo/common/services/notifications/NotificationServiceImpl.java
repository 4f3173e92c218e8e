/*
 * Exposes notifications to a remote client through a NotificationListener binder stub returned by
 * getBinder. The client registers a NotificationListenerCallback, calls connect to snapshot the
 * notifications from NotificationSource2, and then drains that snapshot page by page with
 * getActiveNotifications; actions on a key are delegated to the source. Rank, importance and
 * channel sound are looked up on demand in the listener service's current RankingMap.
 * notifyNotificationPosted and notifyNotificationRemoved push changes to the registered callback,
 * and registration and delivery share this instance's lock.
 */
package com.taldevo.common.services.notifications;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.net.Uri;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import app.log.LogRedactor;
import com.taldevo.common.services.notifications.icon.NotificationUtils;
import com.taldevo.common.services.notifications.missedcalls.NotificationSource2;
import app.core.platform.services.BinderProvider;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationServiceImpl implements BinderProvider {
    private static final String TAG = "NotificationServiceImpl";
    private boolean includeExtras;
    private NotificationListenerService listenerService;
    private NotificationListenerCallback listener;
    private NotificationSource2 notificationSource;
    /**
     * pendingNotifications belongs to this single stub, so all callers of this binder share one
     * paging cursor.
     */
    private NotificationListener callback = new NotificationListener.NotificationListenerStub() {
        private List<NotificationProperty> pendingNotifications;
        static public final int PAGE_SIZE = 20;

        // Returns the importance from getImportance, not a count: -1 when no ranking exists or the
        // device is below API 24.
        @Override
        public int getCountForKey(String key) {
            return getImportance(key);
        }

        @Override
        public Uri getUriForKey(String key) {
            return getSoundUri(key);
        }

        // Locks the outer instance, the same monitor the notify methods use, so a new callback
        // never replaces the old one in the middle of a delivery.
        @Override
        public void registerCallback(IBinder callback) {
            synchronized (NotificationServiceImpl.this) {
                NotificationServiceImpl.this.listener = NotificationListenerCallback.NotificationListenerCallbackStub.asInterface(callback);
            }
        }

        @Override
        public void cancelNotification(String key) {
            notificationSource.cancelNotification(key);
        }

        // Delegates to invokeNotificationAction on the source rather than to a cancel.
        @Override
        public void dismissNotification(String key) {
            notificationSource.invokeNotificationAction(key);
        }

        @Override
        public void replyToNotification(String key, boolean replyToAll, NotificationEntry replyEntry, INotificationActionCallback callback) throws RemoteException {
            notificationSource.performAdditionalAction(key, replyToAll, replyEntry, callback);
        }

        // Packs fetched and replyMessage into a NotificationEntry and takes the reply path.
        @Override
        public void fetchNotificationInfo(String key, int fetched, boolean replyToAll, String replyMessage, INotificationActionCallback callback) throws RemoteException {
            replyToNotification(key, replyToAll, new NotificationEntry(fetched, replyMessage), callback);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void connect() throws RemoteException {
            // Drops the old cursor first, so a null result from the source leaves nothing to page,
            // and getActiveNotifications then returns an empty array.
            this.pendingNotifications = null;
            List<NotificationProperty> notifs = notificationSource.getNotifications();
            Log.d(TAG, "startReadNotifications: notifs=" + notifs);
            if (notifs != null) {
                pendingNotifications = notifs;
            }
        }

        @Override
        public void disconnect() throws RemoteException {
            this.pendingNotifications = null;
        }

        @Override
        public NotificationProperty[] getActiveNotifications() throws RemoteException {
            int lastIndex;
            if (pendingNotifications == null || pendingNotifications.isEmpty()) {
                Log.d(TAG, "getNextNotificationsPage: null or no notifs");
                return new NotificationProperty[]{};
            }

            // With 45 pending entries, successive calls return 20, 20 and 5 entries, and the next
            // call returns an empty array; the remainder is kept as a subList view of the
            // snapshot.
            lastIndex = Math.min(PAGE_SIZE, pendingNotifications.size());
            Log.d(TAG, "getNextNotificationsPage: lastIndex=" + lastIndex + ", size=" + pendingNotifications.size());
            NotificationProperty[] subPage = pendingNotifications.subList(0, lastIndex).toArray(new NotificationProperty[0]);
            if (lastIndex <= pendingNotifications.size()) {
                pendingNotifications = pendingNotifications.subList(lastIndex, pendingNotifications.size());
            }
            return subPage;
        }

        @Override
        public NotificationRanking getNotification(String key) {
            return getRankInfo(key);
        }
    };
    /**
     * Fills a fresh Ranking from the current RankingMap; returns null when the service has no map
     * or the key is not ranked.
     */
    private NotificationListenerService.Ranking getRanking(String key) {
        NotificationListenerService.Ranking rankingOut = new NotificationListenerService.Ranking();
        NotificationListenerService.RankingMap rankingMap = listenerService.getCurrentRanking();
        if (rankingMap == null) {
            return null;
        }

        boolean hasRanking = rankingMap.getRanking(key, rankingOut);
        if (!hasRanking) {
            return null;
        }

        return rankingOut;
    }

    /**
     * Channel sounds exist only from API 26, so older devices and unranked keys give null.
     */
    private Uri getSoundUri(String key) {
        NotificationListenerService.Ranking ranking = getRanking(key);
        Uri uri = null;
        if (ranking != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ranking.getChannel();
            if (channel != null) {
                uri = channel.getSound();
            }
        }

        return uri;
    }

    public NotificationServiceImpl(NotificationListenerService listenerService, NotificationSource2 notificationSource, boolean includeExtras) {
        this.notificationSource = notificationSource;
        this.listenerService = listenerService;
        // includeExtras only controls how much of a removed notification is described in the log.
        this.includeExtras = includeExtras;
    }

    @Override
    public NotificationListener getBinder() {
        return callback;
    }

    public int getImportance(String key) {
        NotificationListenerService.Ranking ranking = getRanking(key);
        int importance = -1;
        if (ranking != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = ranking.getImportance();
        }
        Log.d(TAG, "getImportance: ranking=" + ranking + ", importance=" + importance + " for " + key);
        return importance;
    }

    /**
     * Reads rank and importance straight from the Ranking; an unranked key yields rank -1 and
     * importance -1 rather than the -10 rank that NotificationRanking() uses.
     */
    public NotificationRanking getRankInfo(String key) {
        NotificationListenerService.Ranking ranking = getRanking(key);
        int rank = -1;
        int importance = -1;
        if (ranking != null) {
            rank = ranking.getRank();
            importance = ranking.getImportance();
        }
        Log.d(TAG, "getRank: ranking=" + ranking + ", rank=" + rank + ", importance=" + importance + " for " + key);
        return new NotificationRanking(rank, importance);
    }

    /**
     * True from registerCallback until a dead remote object clears the callback.
     */
    public boolean isConnected() {
        return listener != null;
    }

    public void notifyNotificationPosted(NotificationProperty notification) {
        // A dead remote callback is cleared, other RemoteExceptions are dropped silently and
        // RuntimeException is only logged, so a failing remote callback never propagates to the caller.
        synchronized (this) {
            Log.d(TAG, "onNotificationPosted - got notification: " + notification);
            if (listener != null) {
                try {
                    listener.onNotificationPosted(notification);
                } catch (DeadObjectException e) {
                    // isConnected returns false from here until the client registers again.
                    listener = null;
                } catch (RemoteException e) {
                    // ignore
                } catch (RuntimeException ex) {
                    Log.e(TAG, "onNotificationPosted failed: " + ex);
                }
            } else {
                Log.e(TAG, "onNotificationPosted - no callback registered");
            }
        }
    }

    /**
     * Handles callback failures the same way as notifyNotificationPosted, but logs only a redacted
     * description and stays silent when no callback is registered.
     */
    public void notifyNotificationRemoved(NotificationProperty notification) {
        synchronized (this) {
            Log.d(TAG, "onNotificationRemoved: " + LogRedactor.redact(NotificationUtils.describeNotificationSafely(notification, true, includeExtras)));
            if (listener != null) {
                try {
                    listener.onNotificationRemoved(notification);
                } catch (DeadObjectException e) {
                    listener = null;
                } catch (RemoteException e) {
                    // ignore
                } catch (RuntimeException ex) {
                    Log.e(TAG, "onNotificationRemoved failed: " + ex);
                }
            }
        }
    }
}
