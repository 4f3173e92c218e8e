/*
 * Orders AggregatedMissedCall values by the date of each one's representative entry, ascending;
 * Kotlin's compareValues puts a null date before any non-null one, and any other element type
 * fails the cast.
 */
package com.taldevo.common.services.notifications.missedcalls;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CallEntryComparator<T> implements Comparator<T> {
    @Override
    public int compare(T a, T b) {
        Long aDate = ((MissedCallsNotificationSource.AggregatedMissedCall) a).getCall().date;
        Long bDate = ((MissedCallsNotificationSource.AggregatedMissedCall) b).getCall().date;
        return ComparisonsKt.compareValues(aDate, bDate);
    }
}
