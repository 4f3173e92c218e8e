package com.taldevo.common.services.appfilter;

import java.util.Collection;
import java.util.List;

/**
 * A list of packages to filter.
 */
public interface AppFilterList {
    void add(String packageName);
    /**
     * Membership test by package name, the same key used by add and remove.
     */
    boolean contains(String packageName);
    void addAll(Collection<String> packageNames);
    void remove(String packageName);
    List<String> get();
}
