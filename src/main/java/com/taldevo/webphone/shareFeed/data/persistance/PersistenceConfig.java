package com.taldevo.webphone.shareFeed.data.persistance;

/**
 * How many feed items the feed database keeps (ShareItemDao.getRecentItems and
 * deleteAllExceptLatest take it). One value for the whole process: every instance reads and
 * writes the same limit.
 */
public class PersistenceConfig {
    public static final int DEFAULT_LIMIT = 100;

    private static volatile int limit = DEFAULT_LIMIT;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int newLimit) {
        limit = newLimit;
    }
}
