/*
 * Maps a call log entry to its raw phone number, and serves as the grouping classifier in
 * MissedCallsNotificationSource.getMissedCalls, so entries with equal numbers share a group.
 */
package com.taldevo.common.services.notifications.missedcalls;

import core.base.phone.calls.log.CallLog;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

final class CallNumberExtractor implements Function<CallLog.CallLogEntry, String> {
    public static final CallNumberExtractor INSTANCE = new CallNumberExtractor();

    @Override
    public String apply(@NotNull CallLog.CallLogEntry c) {
        return c.phoneNumber;
    }
}
