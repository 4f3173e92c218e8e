package com.taldevo.common.services.notifications.icon;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;

/**
 * Gives the icon a notification shows in the status bar, which the PC shows as the app's icon.
 */
public class TopBarIcon {

    /**
     * The context is not needed for the lookup: from API 23 every posted notification carries its
     * small icon itself, resolved against the posting package.
     */
    public TopBarIcon(Context context) {
    }

    /**
     * The notification's small icon, or null when it has none.
     */
    public Icon getTopBarIcon(Notification notification) {
        return notification.getSmallIcon();
    }
}
