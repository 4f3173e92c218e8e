/*
 * Stores the dismissed ids as one comma-separated string under a single preferences key. getIds
 * parses that string, setIds rewrites it whole, and add merges new ids through both.
 */
package com.taldevo.common.services.notifications.missedcalls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the dismissed missed-call ids in the app's preferences, so a dismissal survives a
 * restart of the listener.
 */
public class NotificationActionRule implements DismissedCallsStore {
    private static final String PREFS = "dismissed_missed_calls";
    private static final String KEY_IDS = "ids";

    private final SharedPreferences prefs;

    public NotificationActionRule(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void add(List<Long> ids) {
        // LinkedHashSet drops duplicates and keeps stored ids first, e.g. stored 3,5 plus 5,7
        // gives 3,5,7.
        Set<Long> all = new LinkedHashSet<>(getIds());
        all.addAll(ids);
        setIds(all);
    }

    @Override
    public synchronized boolean contains(long id) {
        // Reads and parses the stored string again on every call.
        return getIds().contains(id);
    }

    @Override
    public synchronized List<Long> getIds() {
        List<Long> ids = new ArrayList<>();
        String stored = prefs.getString(KEY_IDS, "");
        // An empty stored value splits into one empty part, which is skipped, so nothing stored
        // gives an empty list.
        for (String part : stored.split(",")) {
            if (!part.isEmpty()) {
                ids.add(Long.parseLong(part));
            }
        }
        return ids;
    }

    @Override
    public synchronized void setIds(Collection<Long> ids) {
        StringBuilder stored = new StringBuilder();
        for (Long id : ids) {
            if (stored.length() > 0) {
                stored.append(',');
            }
            stored.append(id);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getIds already sees the new ids.
        prefs.edit().putString(KEY_IDS, stored.toString()).apply();
    }
}
