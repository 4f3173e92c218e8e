package com.taldevo.common.services.notifications;

import app.log.Logger;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionFilter {
    private static final String TAG = "d";
    /**
     * Keeps one action per icon; equal icons, null included, count as duplicates. The result
     * follows map order, not input order. Null input gives null.
     */
    public static List<NotificationTypes.NotificationAction2> removeDuplicates(List<NotificationTypes.NotificationAction2> actions) {
        if (actions == null) {
            return null;
        }
        HashMap<Object, NotificationTypes.NotificationAction2> uniqueMap = new HashMap<>();
        for (NotificationTypes.NotificationAction2 action : actions) {
            NotificationTypes.NotificationAction2 existingActionWithIcon = uniqueMap.get(action.icon);
            // The first action seen for an icon stays unless shouldReplace prefers the later one.
            if (existingActionWithIcon == null || shouldReplace(action, existingActionWithIcon)) {
                uniqueMap.put(action.icon, action);
            }
        }
        Logger.debug(TAG, "filter -  removed " + (actions.size() - uniqueMap.size()) + " duplicate actions");
        return new ArrayList<>(uniqueMap.values());
    }

    /**
     * action1 is the newcomer, action2 the one kept so far; true lets the newcomer take the slot.
     */
    private static boolean shouldReplace(
            NotificationTypes.NotificationAction2 action1,
            NotificationTypes.NotificationAction2 action2) {
        if (action1 == null) {
            return false;
        } else if (action2 == null) {
            return true;
        } else if (StringUtils.equals(action1.label, action2.label)) {
            // labels are identical
            return false;
        } else if (action1.label.contains(action2.label)) {
            // first action's label has more information
            return true;
        } else if (action2.label.contains(action1.label)) {
            // second action's label has more information
            return false;
        } else if (action1.hasRemoteInput && !action2.hasRemoteInput) {
            // first action can receive inline reply
            return true;
        }
        // Unrelated labels with no remote-input advantage keep the earlier action.
        return false;
    }
}
