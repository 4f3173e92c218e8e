package com.taldevo.common.services.notifications.missedcalls;

import java.util.Collection;
import java.util.List;

/**
 * The call-log ids of missed calls whose notification the user dismissed, so they are not posted
 * again.
 */
public interface DismissedCallsStore {
    void add(List<Long> ids);

    boolean contains(long id);

    List<Long> getIds();

    void setIds(Collection<Long> ids);
}
