/*
 * Turns call log entries into one notification per phone number plus a group summary, and keeps
 * them in step as the log changes or notifications are cancelled. getMissedCalls reads the
 * provider, prunes and consults the dismissed store, groups undismissed entries by number and
 * sorts the groups. updateNotifications runs on each log change and after each cancel: it compares
 * a fresh list with the currentCalls snapshot, then refreshes the summary, removes notifications
 * whose number vanished, and posts the single change reported by utils.getNewCall. Changes reach a
 * listener only after setListener has been called.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;

import core.base.phone.calls.log.CallLog;
import core.base.phone.calls.log.CallLogProvider;
import org.apache.commons.lang3.StringUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Pair;

/**
 * Missed call notification source
 */
public class MissedCallsNotificationSource implements NotificationSource2, CallLogProvider.Listener {
    @NotNull
    public static final String PACKAGE_NAME = "com.taldevo.calls";
    private static final String TAG = "NotificationSourceMissedCalls";

    @NotNull
    public static final MissedCallKeyFactory keyFactory = new MissedCallKeyFactory();
    /**
     * Notifications currently posted for individual numbers, keyed by keyFactory.keyFor of the
     * representative call.
     */
    private final HashMap<String, NotificationProperty> notifMap;
    private final MissedCallUtils utils;
    private final CallLogProvider provider;
    private final MissedCallsNotifier creator;
    private final DismissedCallsStore dismissedCallsStore;
    private NotificationSourceListener callback;
    /**
     * The posted summary notification, or null when none is posted; cancelNotification and
     * updateGroupSummary test it for null.
     */
    private NotificationProperty groupSummary;
    /**
     * Last snapshot from getMissedCalls that updateNotifications compares against and passes to
     * utils.getNewCall as the previous state.
     */
    private List<MissedCallsNotificationSource.AggregatedMissedCall> currentCalls;

    public MissedCallsNotificationSource(
            @NotNull MissedCallUtils utils,
            @NotNull CallLogProvider provider,
            @NotNull MissedCallsNotifier creator,
            @NotNull DismissedCallsStore dismissedCallsStore) {
        this.notifMap = new HashMap<>();
        this.utils = utils;
        this.currentCalls = new ArrayList<>();
        this.provider = provider;
        this.creator = creator;
        this.dismissedCallsStore = dismissedCallsStore;

        Logger.debug(TAG, "init");
        this.provider.register(this);
        // This initial snapshot is the baseline, so the first log change only posts what differs
        // from the calls present at construction.
        this.currentCalls = getMissedCalls();
    }

    /**
     * Posts or replaces the notification for one aggregated call; added is passed to the notifier
     * unchanged.
     */
    private void addOrUpdateCall(
            AggregatedMissedCall callEntry,
            boolean added) {
        // A null entry comes from getNewCall reporting no single changed call, and then nothing is
        // posted.
        if (callEntry == null) {
            return;
        }

        NotificationProperty notification = creator.createCallNotification(callEntry, added);
        Logger.debug(TAG, "addOrUpdateCall: adding " + Logger.toRedactedString(notification.getKey()) + ", count=" + callEntry.getCount());
        // Keying by number means a later call from the same number overwrites the earlier
        // notification instead of adding a second one.
        notifMap.put(keyFactory.keyFor(callEntry.getCall()), notification);
        if (callback != null) {
            callback.onNotificationPosted(notification);
        }
    }

    /**
     * Dismisses every entry matching the number, not only the representative one, so the whole
     * group drops out of the next getMissedCalls result.
     */
    private void addToDismissedStore(List<CallLog.CallLogEntry> calls, String phoneNumber) {
        List<Long> ids = calls.stream().filter(c -> utils.matchesPhoneNumber(c, phoneNumber))
                .map(c -> c.id)
                .collect(Collectors.toList());
        Logger.debug(TAG, "addToDismissedStore: adding to store, count=" + ids.size());
        dismissedCallsStore.add(ids);
    }

    private String describeCalls(List<CallLog.CallLogEntry> callLogEntries,
            List<MissedCallsNotificationSource.AggregatedMissedCall> aggregatedCalls) {
        return "callLog=" + callLogEntries.stream().map(CallLog.CallLogEntry::toString)
                .map(Logger::toRedactedString).collect(Collectors.joining(", "))
                + ", missedCalls="
                + aggregatedCalls.stream().map(MissedCallsNotificationSource.AggregatedMissedCall::toString)
                .map(Logger::toRedactedString)
                .collect(Collectors.joining(", "));
    }

    // returns a sorted list of missed call entries, grouped by number
    private List<MissedCallsNotificationSource.AggregatedMissedCall> getMissedCalls() {
        // Example: entries A (number 1), B (number 2), C (number 1) give groups 1:[A, C] and
        // 2:[B], yielding (A, 2) and (B, 1) before sorting.
        List<CallLog.CallLogEntry> calls = provider.getCallLogEntries();

        // Must run before the filter below, because the filter reads the store that this call
        // rewrites.
        removeReadCallsFromDismissedStore(calls);
        Map<String, List<CallLog.CallLogEntry>> groupedByNum =
                calls.stream()
                        .filter(call -> isCallUndismissed(call)).collect(Collectors.groupingBy(CallNumberExtractor.INSTANCE));

        List<MissedCallsNotificationSource.AggregatedMissedCall> aggregatedCallEntries = new ArrayList<>();
        for (Map.Entry<String, List<CallLog.CallLogEntry>> groups : groupedByNum.entrySet()) {
            List<CallLog.CallLogEntry> callLogEntries = groups.getValue();
            // groupingBy keeps encounter order within a group, so the representative is the
            // group's first entry in provider order.
            CallLog.CallLogEntry firstCallLogEntry = callLogEntries.get(0);
            int size = callLogEntries.size();
            aggregatedCallEntries.add(new MissedCallsNotificationSource.AggregatedMissedCall(firstCallLogEntry, size));
        }

        // groupingBy returns a HashMap with no stable order; sorting gives equal content an equal
        // list, which the equals check in updateNotifications depends on.
        List<MissedCallsNotificationSource.AggregatedMissedCall> sorted =
                aggregatedCallEntries.stream().sorted(new CallEntryComparator<>()).collect(Collectors.toList());
        Logger.debug(TAG, "getMissedCalls: " + Logger.toRedactedString(describeCalls(calls, sorted)));
        return sorted;

    }

    private boolean isCallUndismissed(CallLog.CallLogEntry call) {
        return !dismissedCallsStore.contains(call.id);
    }

    /**
     * Replaces the stored ids with those utils.getDismissedIds derives from the current log and
     * the previous ids.
     */
    private void removeReadCallsFromDismissedStore(List<CallLog.CallLogEntry> calls) {
        List<Long> lastDismissedCallIds = dismissedCallsStore.getIds();

        Collection<Long> ids = utils.getDismissedIds(calls, lastDismissedCallIds);
        Logger.debug(TAG, "removeReadCallsFromDismissedStore: setting." +
                " count=" + ids.size() +
                ", callsCount=" + calls.size() +
                ", lastDismissedCallCount=" + lastDismissedCallIds.size());
        dismissedCallsStore.setIds(ids);
    }

    /**
     * Sends a removal for each mapped notification whose key no longer matches any current
     * aggregated call, then drops those entries from notifMap.
     */
    private void removeSeenCalls(List<MissedCallsNotificationSource.AggregatedMissedCall> missedCalls) {
        List<String> idsToRemove = new ArrayList<>();
        for (Map.Entry<String, NotificationProperty> entry : notifMap.entrySet()) {
            String key = entry.getKey();
            NotificationProperty notification = entry.getValue();
            Optional<MissedCallsNotificationSource.AggregatedMissedCall> m =
                    missedCalls.stream().filter(new MissedCallMatcher<>(notification)).findFirst();
            if (!m.isPresent()) {
                Logger.debug(TAG, "removeSeenCalls: removing " + Logger.toRedactedString(notification.getKey()));
                if (callback != null) {
                    callback.onNotificationRemoved(notification);
                }
                idsToRemove.add(key);
            }
        }

        // Keys are removed after the loop because removing from a HashMap while iterating its
        // entrySet would throw ConcurrentModificationException.
        for (String id : idsToRemove) {
            notifMap.remove(id);
        }
    }

    /**
     * A non-empty list rebuilds and reposts the summary on every change; an empty list removes a
     * posted summary once.
     */
    private void updateGroupSummary(List<MissedCallsNotificationSource.AggregatedMissedCall> missedCalls) {
        if (!missedCalls.isEmpty()) {
            Logger.debug(TAG, "updateGroupSummary: adding/updating group summary");
            groupSummary = creator.createSummaryNotification(missedCalls);
            if (callback != null) {
                callback.onNotificationPosted(groupSummary);
            }
        } else if (groupSummary != null) {
            Logger.debug(TAG, "updateGroupSummary: removing group summary");
            if (callback != null) {
                callback.onNotificationRemoved(groupSummary);
            }
            // Cleared so a later empty list does not report the same summary as removed again.
            groupSummary = null;
        }
    }

    private void updateNotifications() {
        Logger.debug(TAG, "updateNotifications");
        List<MissedCallsNotificationSource.AggregatedMissedCall> missedCalls = getMissedCalls();
        // List equality depends on order and on AggregatedMissedCall.equals, so a change in any
        // group's count or representative entry counts as an update.
        if (currentCalls.equals(missedCalls)) {
            Logger.debug(TAG, "updateNotifications: skipping, no update");
            return;
        }
        // Must use currentCalls before it is replaced below; the pair holds the changed call,
        // which may be null, and whether it was added.
        Pair<MissedCallsNotificationSource.AggregatedMissedCall, Boolean> result = utils.getNewCall(missedCalls, currentCalls);
        Logger.debug(TAG, "updateNotifications: change=" + result.getFirst() +
                ", added=" + result.getSecond());

        currentCalls = missedCalls;

        // Summary first, then removal of vanished numbers, then the single changed call, all
        // against the same fresh list.
        updateGroupSummary(missedCalls);
        removeSeenCalls(missedCalls);
        addOrUpdateCall(result.getFirst(), result.getSecond());
    }

    @Override
    public void invokeNotificationAction(@NotNull String key) {

    }

    @Override
    public void performAdditionalAction(
            @NotNull String notificationKey,
            boolean isWearable,
            @NotNull NotificationEntry notifAction,
            @NotNull INotificationActionCallback callback) {

    }

    @Override
    public void setListener(@NotNull NotificationSourceListener callback) {
        this.callback = callback;
    }

    @Override
    public void cancelNotification(@NotNull String key) {
        // Returns unless the key is a mapped per-number notification, or is the summary key while
        // a summary is posted.
        if (!notifMap.containsKey(key) &&
                !(key.equals("missed_calls_summary") && groupSummary != null)) {
            return;
        }
        NotificationProperty notif;
        if (key.equals("missed_calls_summary")) {
            notif = groupSummary;
        } else {
            notif = notifMap.get(key);
        }
        // For the summary key this is whatever number the summary notification carries, and
        // matching calls for that number are dismissed.
        String phoneNumber = notif.getPhoneNumber();
        Logger.debug(TAG, "cancelNotification: dismissing notif " + key +
                ", numEmpty=" + StringUtils.isEmpty(phoneNumber));

        List<CallLog.CallLogEntry> calls = provider.getCallLogEntries();
        addToDismissedStore(calls, phoneNumber);
        // Example: cancelling missed_call_555 stores every entry matching 555, so the fresh list
        // lacks that group, differs from currentCalls, and removeSeenCalls reports the removal.
        updateNotifications();
    }

    @NotNull
    @Override
    public List<NotificationProperty> getNotifications() {
        // Rebuilds every notification from the log and returns it rather than posting it, leaving
        // currentCalls unchanged so the next update still compares against the older snapshot.
        List<NotificationProperty> notifications = new ArrayList<>();
        List<MissedCallsNotificationSource.AggregatedMissedCall> aggregatedCallEntries = getMissedCalls();
        Logger.debug(TAG, "getNotifications: aggregatedCallEntries=" + aggregatedCallEntries.size());
        for (MissedCallsNotificationSource.AggregatedMissedCall callEntry : aggregatedCallEntries) {
            NotificationProperty notification = creator.createCallNotification(callEntry, false);
            notifMap.put(keyFactory.keyFor(callEntry.getCall()), notification);
            notifications.add(notification);
        }

        // The summary is appended last, and only when at least one group exists.
        if (!aggregatedCallEntries.isEmpty()) {
            groupSummary = creator.createSummaryNotification(aggregatedCallEntries);
            notifications.add(groupSummary);
        }
        return notifications;
    }

    @Override
    public void onCallLogChanged() {
        Logger.debug(TAG, "onCallLogChanged");
        updateNotifications();
    }

    /**
     * The private constructor keeps the static keyFactory field as the instance used here and by
     * MissedCallMatcher.
     */
    public static final class MissedCallKeyFactory {
        private MissedCallKeyFactory() {
        }

        @NotNull
        public String keyFor(@NotNull CallLog.CallLogEntry call) {
            // Example: number 555 gives missed_call_555, while a null or empty number gives
            // missed_call_unknown, so every call without a number shares one key.
            return "missed_call_" + (!StringUtils.isEmpty(call.phoneNumber) ? call.phoneNumber : "unknown");
        }
    }

    /**
     * Pairs a group's representative call log entry with the number of undismissed entries in that
     * group.
     */
    public static final class AggregatedMissedCall {
        @NotNull
        private final CallLog.CallLogEntry call;
        private final int count;

        public AggregatedMissedCall(@NotNull CallLog.CallLogEntry call, int count) {
            this.call = call;
            this.count = count;
        }

        @NotNull
        public CallLog.CallLogEntry getCall() {
            return call;
        }

        public int getCount() {
            return count;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MissedCallsNotificationSource.AggregatedMissedCall that = (MissedCallsNotificationSource.AggregatedMissedCall) o;
            // Both fields take part, so the same representative entry with a different count is a
            // different value.
            return count == that.count &&
                    call.equals(that.call);
        }

        @Override
        public int hashCode() {
            return Objects.hash(call, count);
        }

        @NotNull
        @Override
        public String toString() {
            return "AggregatedMissedCall {" +
                    "call=" + call +
                    ", count=" + count +
                    '}';
        }
    }
}
