package com.taldevo.common.services.appfilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps whose notifications are muted (not sent to the PC), kept in the app_filter table. The
 * set is read once and then kept in memory; changes are written through.
 */
public class AppFilter2 {
    private final AppFilterDao dao;
    private Set<String> muted;

    public AppFilter2(AppFilterDao dao) {
        this.dao = dao;
    }

    private synchronized Set<String> getMuted() {
        if (muted == null) {
            muted = new HashSet<>();
            for (AppFilter filter : dao.getAll()) {
                muted.add(filter.getPackageName());
            }
        }
        return muted;
    }

    /**
     * Whether the package's notifications are muted.
     */
    public synchronized boolean isFiltered(String packageName) {
        return packageName != null && getMuted().contains(packageName);
    }

    /**
     * The muted packages, as a copy.
     */
    public synchronized List<String> getMutedPackages() {
        return new ArrayList<>(getMuted());
    }

    /**
     * Unmutes (enabled) or mutes the package.
     */
    public synchronized void setAppEnabled(String packageName, boolean enabled) {
        if (enabled) {
            if (getMuted().remove(packageName)) {
                dao.delete(new AppFilter(packageName));
            }
        } else if (getMuted().add(packageName)) {
            dao.insert(new AppFilter(packageName));
        }
    }
}
