/*
 * Wraps Guava's copyOf factories so a List can be turned into an ImmutableList or an ImmutableSet.
 */
package com.taldevo.webphone.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public final class ImmutableListsKt {
    public static final <T> ImmutableList<T> toImmutableList(final List<? extends T> items) {
        ImmutableList<T> immutableList = ImmutableList.copyOf(items);
        return immutableList;
    }
    
    public static final <T> ImmutableSet<T> toImmutableSet(final List<? extends T> items) {
        // Duplicates collapse to their first occurrence, keeping its order; Guava rejects null
        // elements in both methods.
        ImmutableSet<T> immutableSet = ImmutableSet.copyOf(items);
        return immutableSet;
    }
}
