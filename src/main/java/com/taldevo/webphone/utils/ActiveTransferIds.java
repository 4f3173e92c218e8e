/*
 * Times work per id in milliseconds, from a start call to the matching finish call.
 */
package com.taldevo.webphone.utils;

import java.util.HashMap;
import java.util.Map;

public class ActiveTransferIds {
    private Map<Object, Long> startTimes = new HashMap<>();

    public void start(Object id) {
        startTimes.put(id, System.currentTimeMillis());
    }

    public long finish(Object id) {
        long stopTime = System.currentTimeMillis();
        Long startTime = startTimes.get(id);
        if (startTime != null) {
            startTimes.remove(id);
        }
        // An unknown or already finished id gives -1, and a repeated start for the same id
        // overwrites the earlier time.
        return startTime != null ? stopTime - startTime : -1;
    }
}
