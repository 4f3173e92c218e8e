package com.taldevo.common.services.notifications;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the last hash seen per notification key, so a repeat with an unchanged hash can be told
 * apart from an update. Entries stay until clearState removes them.
 */
public class NotificationStateRepository {

    private static final String TAG = NotificationStateRepository.class.getSimpleName();

    private static volatile NotificationStateRepository instance;
    private Map<String, Integer> states = new HashMap<>();

    private NotificationStateRepository() {
    }

    /**
     * Creates the single shared instance on first use; the class lock guards creation only, not
     * the map.
     */
    public static NotificationStateRepository getInstance() {
        if (instance == null) {
            synchronized (NotificationStateRepository.class) {
                if (instance == null) {
                    instance = new NotificationStateRepository();
                }
            }
        }
        return instance;
    }

    /**
     * True when no hash is stored for the key (key absent or value null) or the stored hash
     * differs. For example, stored 3 and incoming 4 gives true.
     */
    public boolean isNewState(NotificationInfo info) {
        String key = info.getNotificationKey();
        if (!states.containsKey(key)) {
            Logger.debug(TAG, "isNewState: no prev state");
            return true;
        }
        Integer prevState = states.get(key);
        if (prevState == null) {
            Logger.debug(TAG, "isNewState: prev state is null");
            return true;
        }
        boolean isNewState = info.getStateHash() != prevState;
        Logger.debug(TAG, String.format("isNewState: comparing new(%s) to prev(%s), isNewState=%s", info.getStateHash
            (), prevState, isNewState));
        return isNewState;
    }

    public void clearState(NotificationInfo info) {
        states.remove(info.getNotificationKey());
    }

    /**
     * Overwrites any earlier hash for the key; only after this call can isNewState return
     * false.
     */
    public void saveState(NotificationInfo info) {
        states.put(info.getNotificationKey(), info.getStateHash());
    }
}
