/*
 * Maps a call log entry to its id; the shared stateless INSTANCE can serve wherever a Function
 * over entries is expected.
 */
package com.taldevo.common.services.notifications.missedcalls;

import core.base.phone.calls.log.CallLog;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

final class CallDateExtractor implements Function<CallLog.CallLogEntry, Long> {
    public static final CallDateExtractor INSTANCE = new CallDateExtractor();

    @Override
    public Long apply(@NotNull CallLog.CallLogEntry c) {
        return c.id;
    }
}
