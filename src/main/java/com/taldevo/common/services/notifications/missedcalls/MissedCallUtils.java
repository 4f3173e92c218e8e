/*
 * Compares two snapshots of aggregated missed calls to pick out the one entry that represents a
 * newly missed call. It also trims a list of dismissed call ids to those still present in the
 * current calls. Calls are matched by phone number, and two null numbers count as a match.
 * getNewCall first looks for a number present in both lists whose count changed, and only if there
 * is none falls back to checking whether the list grew.
 */
package com.taldevo.common.services.notifications.missedcalls;

import android.util.Log;

import core.base.phone.calls.log.CallLog;
import com.taldevo.common.services.notifications.missedcalls.MissedCallsNotificationSource.AggregatedMissedCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Pair;

public class MissedCallUtils {
    private final String tag = "MissedCallUtils";

    /**
     * Returns the first entry in calls with the same number as call but a different count; an
     * entry with the same number and the same count never matches.
     */
    private AggregatedMissedCall findMatchingCall(List<AggregatedMissedCall> calls, AggregatedMissedCall call) {
        return calls.stream().filter(c -> isSameCall(c, call) && c.getCount() != call.getCount()).findFirst().orElse(null);
    }

    /**
     * Two calls match when both numbers are null, or when the first number is non-null and equals
     * the other; a null first number against a non-null second never matches.
     */
    private boolean isSameCall(AggregatedMissedCall call, AggregatedMissedCall other) {
        return call.getCall().phoneNumber == null && other.getCall().phoneNumber == null
                || call.getCall().phoneNumber != null && call.getCall().phoneNumber.equals(other.getCall().phoneNumber);
    }

    /**
     * Walks oldCalls in order and stops at the first old entry that has a changed counterpart in
     * newCalls. It returns that new entry and whether its count rose: old count 2 and new count 3
     * gives (new entry, true), old 3 and new 2 gives (new entry, false), and no match gives (null,
     * false).
     */
    private Pair<AggregatedMissedCall, Boolean> findNewCallEntry(
            List<AggregatedMissedCall> newCalls, List<AggregatedMissedCall> oldCalls) {
        boolean newCallsEntryWithHigherCallCount = false;
        AggregatedMissedCall newCall = null;
        for (AggregatedMissedCall oldCall : oldCalls) {
            AggregatedMissedCall call = findMatchingCall(newCalls, oldCall);
            if (call != null) {
                newCallsEntryWithHigherCallCount = newCallsEntryWithHigherCallCount || (call.getCount() > oldCall.getCount());
                newCall = call;
            }

            if (call != null) break;
        }
        return new Pair<>(newCall, newCallsEntryWithHigherCallCount);
    }

    /**
     * Given 2 lists of call log entries
     * Get only a single call log entry that represent a new call
     */
    @NotNull
    public Pair<AggregatedMissedCall, Boolean> getNewCall(@NotNull List<AggregatedMissedCall> newCalls, @NotNull List<AggregatedMissedCall> oldCalls) {
        Log.d(tag, "getNewCall: oldSize=" + oldCalls.size() + ", newSize=" + newCalls.size());
        Pair<AggregatedMissedCall, Boolean> newCallsEntryWithHigherCallCount = findNewCallEntry(newCalls, oldCalls);

        int callsDiff = newCalls.size() - oldCalls.size();
        Log.d(tag, "getNewCall: newCallsEntryWithHigherCallCount=" + newCallsEntryWithHigherCallCount + ", callsDiff=" + callsDiff);

        // A changed count wins even when the count fell; in that case the Boolean is false.
        if (newCallsEntryWithHigherCallCount.getFirst() != null) {
            return newCallsEntryWithHigherCallCount;
        }

        // With no changed count, a longer new list makes its last element the new call; for
        // example, 2 old and 3 new entries give (newCalls.get(2), true), while equal or shorter
        // lists give (null, false).
        if (oldCalls.size() < newCalls.size()) {
            return new Pair<>(newCalls.get(newCalls.size() - 1), true);
        }
        return new Pair<>(null, false);
    }

    public boolean matchesPhoneNumber(@NotNull CallLog.CallLogEntry call, @Nullable String phoneNumber) {
        // Uses the same null rule as isSameCall: both null match, and a null entry number never
        // matches a non-null argument.
        return call.phoneNumber == null && phoneNumber == null || call.phoneNumber != null && call.phoneNumber.equals(phoneNumber);
    }

    /**
     * Given the current calls and the dismissed call ids
     * Get only the dismissed ids that still belong to a current call
     */
    @NotNull
    public Collection<Long> getDismissedIds(@NotNull List<? extends CallLog.CallLogEntry> currentCalls, @NotNull List<Long> dismissedCalls) {
        // keep the ids that are in dismissedCalls and also in currentCalls

        List<Long> ids = new ArrayList<>(currentCalls.size());
        // Collects the ids of the current calls; contains below scans this list, so the cost grows
        // with current times dismissed.
        for (CallLog.CallLogEntry call : currentCalls) {
            ids.add(call.id);
        }

        List<Long> result = new ArrayList<>();
        // Keeps the order and duplicates of dismissedCalls; for example, dismissed [5, 7, 9] with
        // current ids {5, 9} yields [5, 9].
        for (Long dismissedId : dismissedCalls) {
            if (ids.contains(dismissedId)) {
                result.add(dismissedId);
            }
        }
        return result;
    }
}
