/*
 * Declares the read-only view of a posted notification that the matchers and transformers in this
 * package work on: app and package identity, title and body texts, icons, actions, flags,
 * grouping, ranking and timing values. The interface has no setters. A transformer that needs
 * different values therefore returns another NotificationInfo instead of changing the one it was
 * given.
 */
package com.taldevo.common.services.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

public interface NotificationInfo {
    String getAppName();

    String getTag();

    String getSortKey();

    String getExtraSubText();

    String getCategory();

    String getNotificationKey();

    int getDefaults();

    /**
     * Annotated with Nullable, so callers should go by that annotation when handling the value.
     */
    @Nullable
    String getChannelId();

    Notification.Action[] getActionsArray();

    boolean isGroupChild();

    String getPackageName();

    long when();

    String getKey();

    String getExtraText();

    String getExtraTitle();

    CharSequence[] getTextLines();

    String getExtraSummaryText();

    boolean isFlagSet(int flag);

    Bitmap getLargeIconBitmap();

    int getFlags();

    boolean isOnlyAlertOnce();

    Icon getLargeIcon();

    CharSequence getTickerText();

    CharSequence getTemplate();

    int getRank();

    CharSequence getInfoText();

    Icon getAppIcon();

    String getGroupKey();

    String getExtraBigText();

    CharSequence getBigTitle();

    CharSequence getSummaryText();

    PendingIntent getContentIntent();

    int getGroupAlertBehavior();

    boolean isGroupSummary();

    boolean isAlertable();

    boolean hasExtras();

    String getPhoneNumber();

    String getContactName();

    String getPhoneNumberType();

    Uri getSoundUri();

    List<Notification.Action> getWearableActions();

    NotificationSourceType getType();

    String getGroup();

    boolean isFullScreen();

    NotificationRanking getRankingInfo();

    /**
     * Returns a boxed Boolean where the other flag queries return boolean, so auto-unboxing the
     * result throws NullPointerException whenever an implementation returns null.
     */
    Boolean getShowWhen();

    boolean isConversation();

    int getImportance();

    boolean isClearable();

    boolean isHeadsUp();

    boolean hasCustomView();

    boolean isAlertingSuppressedByGroup();

    int getStateHash();

    long getWhenTime();

    long getPostTime();

    int getId();

    /**
     * Audio attributes of the wrapped notification; null when there is none.
     */
    AudioAttributes getAttributes();

    /**
     * Kinds returned by getType. The constants carry no fields or behaviour, so callers can only
     * compare them by identity or switch on them.
     */
    public enum NotificationSourceType {
        Os,
        MissedCallGenerated;
    }
}
