/*
 * Captures a notification as a Parcelable value that can be passed across a binder. It is built in
 * one of three ways: copied from a StatusBarNotification, its extras bundle and a
 * NotificationRanking; assembled from explicit values for a missed-call entry; or rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor must walk the fields in exactly the same order,
 * using a leading 1/0 int for nullable objects and a length of -1 for null arrays. Most getters
 * return stored fields unchanged, while the group predicates derive their answers from the flag
 * bits, groupKey and groupAlertBehavior. getStateHash reduces a snapshot to a hash over six
 * display and timing fields.
 */
package com.taldevo.common.services.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taldevo.common.services.notifications.icon.TopBarIcon;
import app.util.IdValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements NotificationInfo for readers and Parcelable so instances can travel through the
 * CREATOR below; the StatusBarNotification reference is the one field never written to a parcel.
 */
public class NotificationProperty implements NotificationInfo, Parcelable {
    private final NotificationInfo.NotificationSourceType type;
    private final String key;
    private final String extraText;
    private final String extraTitle;
    private final CharSequence tickerText;
    private final String packageName;
    private final String channelId;
    private final int flags;
    private final int notificationId;
    private final String extraSubText;
    private final String sortKey;
    private final Icon largeIcon;
    private String contactName;
    private String phoneNumber;
    private String phoneNumberType;
    private final Icon appIcon;
    private final String appName;
    private final int defaults;
    private final boolean headsUp;
    private final long whenTime;
    private final boolean showWhen;
    private final boolean clearable;
    private final Notification.Action[] actionArray;
    private final PendingIntent contentIntent;
    private final CharSequence summaryText;
    private final CharSequence infoText;
    private final long postTime;
    private final int importance;
    private final CharSequence bigTitle;
    private final CharSequence template;
    private final String extraBigText;
    private final int groupAlertBehavior;
    private final boolean hasExtras;// Notification.extras != null
    private final boolean fullScreen;
    private final String extraSummaryText;
    private final String groupKey;
    private final String tag;
    private final String group;
    private final int rank;
    /**
     * Kept alongside the copied rank and importance; in the missed-call form it is a default
     * NotificationRanking, so getRankingInfo reports rank -10 while getRank reports 0.
     */
    private final NotificationRanking rankingInfo;
    private final String category;
    private final boolean alertable;
    private final Bitmap largeIconBitmap;
    private final Uri sound;
    private final boolean hasCustomView;
    private String[] textLines;
    /**
     * Holds the wearable-extension actions, separate from actionArray; for an OS notification it
     * is null when the extras carry none.
     */
    private List<Notification.Action> actionList;
    /**
     * Set only by the StatusBarNotification constructor; the other two constructors leave it null,
     * which makes getAttributes return null and toString print an empty override group key.
     */
    private final StatusBarNotification statusBarNotification;

    /**
     * Read through getBooleanExtra, so an absent key or a missing bundle yields false.
     */
    private static final String CUSTOM_VIEW_KEY = "android.contains.customView";

    /**
     * The ranking argument is dereferenced for importance and rank, so it must not be null;
     * appName stays null in this form, unlike the missed-call form.
     */
    public NotificationProperty(TopBarIcon topBarIcon, StatusBarNotification sbn, NotificationRanking rankingInfo) {
        this.statusBarNotification = sbn;
        this.appIcon = topBarIcon.getTopBarIcon(sbn.getNotification());
        this.appName = null;
        this.type = NotificationInfo.NotificationSourceType.Os;
        Notification n = sbn.getNotification();
        this.contentIntent = n.contentIntent;
        this.clearable = sbn.isClearable();
        // Null unless the extras carry a wearable extension bundle with an "actions" list.
        this.actionList = extractWearableActions(sbn.getNotification());
        Bundle extras = sbn.getNotification().extras;
        // With no extras bundle the template becomes ""; with a bundle that lacks the key,
        // Bundle.getCharSequence gives null.
        this.template = extras != null ? (extras.getCharSequence(Notification.EXTRA_TEMPLATE)) : "";
        this.notificationId = sbn.getId();
        this.sortKey = sbn.getNotification().getSortKey();
        // The "headsup" extra defaults to 1 when absent, so any notification with an extras bundle
        // counts as heads-up unless that key holds 0; without extras it is false.
        this.headsUp = extras != null && extras.getInt("headsup", 1) != 0;
        this.fullScreen = n.fullScreenIntent != null;
        this.extraText = getStringExtra(extras, Notification.EXTRA_TEXT);
        this.extraTitle = getStringExtra(extras, Notification.EXTRA_TITLE);
        this.bigTitle = getCharSequenceExtra(extras, Notification.EXTRA_TITLE_BIG);
        // May be null when the bundle lacks the key, whereas extraSummaryText below reads the same
        // key through getStringExtra and falls back to "".
        this.summaryText = getCharSequenceExtra(extras, "android.summaryText");
        this.infoText = getCharSequenceExtra(extras, Notification.EXTRA_INFO_TEXT);
        this.showWhen = extras != null && extras.getBoolean(Notification.EXTRA_SHOW_WHEN, false);
        this.whenTime = n.when;
        this.actionArray = n.actions;
        this.category = n.category;
        this.extraBigText = getStringExtra(extras, Notification.EXTRA_BIG_TEXT);
        // Group alert behaviour and channels exist only from API 26, so older devices get
        // GROUP_ALERT_ALL here and a null channel id below.
        this.groupAlertBehavior = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? n.getGroupAlertBehavior() : Notification.GROUP_ALERT_ALL;
        this.flags = n.flags;
        this.extraSummaryText = getStringExtra(extras, "android.summaryText");
        this.groupKey = sbn.getGroupKey();
        this.tag = sbn.getTag();
        this.group = n.getGroup();
        this.channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? n.getChannelId() : null;
        // A missing key gives an empty array and hence an empty String[]; each CharSequence line
        // is flattened with toString.
        this.textLines = toStringArray(getCharSequenceArrayExtra(extras, Notification.EXTRA_TEXT_LINES));
        this.key = sbn.getKey();
        // Keeps both the legacy Bitmap field and the Icon form, each possibly null.
        this.largeIconBitmap = n.largeIcon;
        this.largeIcon = n.getLargeIcon();
        this.extraSubText = getStringExtra(extras, Notification.EXTRA_SUB_TEXT);
        this.packageName = sbn.getPackageName();
        // Copied from the ranking argument at construction, so later ranking changes are not
        // reflected in these fields.
        this.importance = rankingInfo.getImportance();
        this.rank = rankingInfo.getRank();
        this.rankingInfo = rankingInfo;
        this.hasExtras = n.extras != null;
        // Alerting when a default sound/vibration or an explicit sound/vibration is set
        this.alertable = (n.defaults & Notification.DEFAULT_SOUND) != 0
            || (n.defaults & Notification.DEFAULT_VIBRATE) != 0
            || n.sound != null
            || n.vibrate != null;
        this.postTime = sbn.getPostTime();
        this.tickerText = n.tickerText;
        this.sound = n.sound;
        this.defaults = n.defaults;
        this.hasCustomView = getBooleanExtra(extras, CUSTOM_VIEW_KEY);
    }

    /**
     * Uses a default NotificationRanking, so importance is -1 and rank -10 unless a real ranking
     * is supplied through the other constructor.
     */
    public NotificationProperty(TopBarIcon topBarIcon, StatusBarNotification sbn) {
        this(topBarIcon, sbn, new NotificationRanking());
    }

    /**
     * Builds a synthetic missed-call entry of type MissedCallGenerated with no
     * StatusBarNotification. Text fields that an OS notification would read from extras are set to
     * "", textLines and actionList become empty containers rather than null, and clearable,
     * headsUp, alertable and showWhen are all true. postTime equals notificationTime, the id is 0,
     * and the flag argument drives isGroupSummary, isOnlyAlertOnce and isFlagSet.
     */
    public NotificationProperty(String contactName,
                                String phoneNumber,
                                String phoneNumberType,
                                String packageName,
                                String title,
                                String text,
                                long notificationTime,
                                Icon appIcon,
                                String notificationKey,
                                String groupKey,
                                String appName,
                                Icon largeIcon,
                                int flag,
                                int importance,
                                Notification.Action[] actions) {
        this.statusBarNotification = null;
        this.groupKey = groupKey;
        this.largeIconBitmap = null;
        this.largeIcon = largeIcon;
        this.appIcon = appIcon;
        this.appName = appName;
        this.type = NotificationInfo.NotificationSourceType.MissedCallGenerated;
        this.contactName = contactName;
        this.phoneNumberType = phoneNumberType;
        this.phoneNumber = phoneNumber;
        this.packageName = packageName;
        this.extraTitle = title;
        this.extraText = text;
        this.whenTime = notificationTime;
        this.flags = flag;
        this.actionArray = actions;
        this.clearable = true;
        this.defaults = 0;
        this.sound = null;
        this.contentIntent = null;
        this.category = "";
        this.channelId = "";
        this.extraSubText = "";
        this.textLines = new String[] {};
        this.extraBigText = "";
        this.infoText = "";
        this.summaryText = "";
        this.bigTitle = "";
        this.hasExtras = true;
        this.fullScreen = false;
        this.group = "";
        this.groupAlertBehavior = 0;
        this.headsUp = true;
        this.importance = importance;
        this.notificationId = 0;
        this.key = notificationKey;
        this.rankingInfo = new NotificationRanking();
        this.alertable = true;
        this.postTime = notificationTime;
        this.rank = 0;
        this.extraSummaryText = "";
        this.showWhen = true;
        this.sortKey = "";
        this.tag = "";
        this.tickerText = "";
        this.template = "";
        this.actionList = new ArrayList<>();
        this.hasCustomView = false;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a change on one side must be
     * matched on the other, or every later field is read from the wrong position. The
     * StatusBarNotification is not in the parcel, so it is null here.
     */
    public NotificationProperty(Parcel in) {
        statusBarNotification = null;
        // A leading 1 means the object follows; 0 means it was null and nothing else was written
        // for it.
        if (in.readInt() == 1) {
            appIcon = Icon.CREATOR.createFromParcel(in);
        } else {
            appIcon = null;
        }
        appName = in.readString();
        // The type travels as its ordinal, so both ends must share the same enum constant order.
        type = NotificationInfo.NotificationSourceType.values()[in.readInt()];
        contactName = in.readString();
        phoneNumber = in.readString();
        phoneNumberType = in.readString();
        if (in.readInt() == 1) {
            sound = Uri.CREATOR.createFromParcel(in);
        } else {
            sound = null;
        }
        defaults = in.readInt();
        if (in.readInt() == 1) {
            contentIntent = PendingIntent.CREATOR.createFromParcel(in);
        } else {
            contentIntent = null;
        }
        // writeValue stored a boxed Boolean, which readValue returns and the cast unboxes.
        clearable = (Boolean) in.readValue(null);
        // The list always exists after unparcelling, so a null actionList from the sender comes
        // back as an empty list.
        actionList = new ArrayList<Notification.Action>();
        if (in.readInt() == 1) {
            in.readTypedList(actionList, Notification.Action.CREATOR);
        }
        template = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        notificationId = in.readInt();
        sortKey = in.readString();
        headsUp = (Boolean) in.readValue(null);
        extraTitle = in.readString();
        bigTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        summaryText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        infoText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        showWhen = (Boolean) in.readValue(null);
        whenTime = in.readLong();
        int actionArrayLength = in.readInt();
        // A length of -1 marks a null array and restores null; any other value sizes the array
        // that readTypedArray fills.
        actionArray = actionArrayLength != -1 ? new Notification.Action[actionArrayLength] : null;
        if (actionArrayLength != -1) {
            in.readTypedArray(actionArray, Notification.Action.CREATOR);
        }
        category = in.readString();
        extraBigText = in.readString();
        groupAlertBehavior = in.readInt();
        flags = in.readInt();
        extraSummaryText = in.readString();
        groupKey = in.readString();
        tag = in.readString();
        group = in.readString();
        int size = in.readInt();
        // Unlike actionArray, a -1 length becomes an empty array rather than null.
        textLines = new String[size != -1 ? size : 0];
        if (size != -1) {
            in.readStringArray(textLines);
        }
        channelId = in.readString();
        key = in.readString();
        if (in.readInt() == 1) {
            largeIconBitmap = Bitmap.CREATOR.createFromParcel(in);
        } else {
            largeIconBitmap = null;
        }
        if (in.readInt() == 1) {
            largeIcon = Icon.CREATOR.createFromParcel(in);
        } else {
            largeIcon = null;
        }
        packageName = in.readString();
        importance = in.readInt();
        rank = in.readInt();
        if (in.readInt() == 1) {
            rankingInfo = NotificationRanking.CREATOR.createFromParcel(in);
        } else {
            rankingInfo = null;
        }
        hasExtras = (Boolean) in.readValue(null);
        postTime = in.readLong();
        tickerText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        alertable = (Boolean) in.readValue(null);
        fullScreen = (Boolean) in.readValue(null);
        extraText = in.readString();
        extraSubText = in.readString();
        hasCustomView = (Boolean) in.readValue(null);
    }

    /**
     * Produces an array of the same length holding each element's toString(); an empty input
     * yields an empty array.
     */
    private static String[] toStringArray(CharSequence[] chars) {
        String[] strings = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            strings[i] = chars[i].toString();
        }
        return strings;
    }

    /**
     * Looks in the extras for the "android.wearable.EXTENSIONS" bundle and its "actions" list,
     * casting each entry to Notification.Action. Returns null when the extras, the bundle or the
     * list is absent, and an empty list when the list exists but has no entries.
     */
    private static List<Notification.Action> extractWearableActions(Notification notification) {
        Bundle wearableBundle = notification.extras != null ? notification.extras.getBundle("android.wearable.EXTENSIONS") : null;
        if (wearableBundle != null) {
            ArrayList<Parcelable> wearableArray = wearableBundle.getParcelableArrayList("actions");
            if (wearableArray == null) {
                return null;
            } else {
                ArrayList<Notification.Action> actions = new ArrayList<Notification.Action>();
                for (int i = 0; i < wearableArray.size(); i++) {
                    Notification.Action action = (Notification.Action) wearableArray.get(i);
                    actions.add(action);
                }
                return actions;
            }
        }
        return null;
    }

    /**
     * Returns false when there is no bundle or the key is absent; otherwise it returns the stored
     * boolean.
     */
    private static boolean getBooleanExtra(Bundle extras, String key) {
        boolean value = false;
        if (extras != null && extras.containsKey(key)) {
            value = extras.getBoolean(key);
        }
        return value;
    }

    /**
     * Starts from an empty array and replaces it only when the key is present, so a missing bundle
     * or key yields length 0.
     */
    private static CharSequence[] getCharSequenceArrayExtra(Bundle extras, String key) {
        CharSequence[] value = new CharSequence[]{};
        if (extras != null && extras.containsKey(key)) {
            value = extras.getCharSequenceArray(key);
        }
        return value;
    }

    /**
     * Returns "" only when the bundle itself is null; a bundle without the key gives null, which
     * callers must handle.
     */
    private static CharSequence getCharSequenceExtra(Bundle extras, String titleBig) {
        return extras == null ? "" : extras.getCharSequence(titleBig);
    }

    /**
     * Turns the null from a missing key into "", so values read this way are never null; for
     * example, extras lacking EXTRA_SUB_TEXT give an extraSubText of "".
     */
    private static String getStringExtra(Bundle extras, String extraText) {
        CharSequence sequence = getCharSequenceExtra(extras, extraText);
        return sequence != null ? sequence.toString() : "";
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * A child is anything with a group key that is not itself the group summary; the emptiness
     * test is delegated to IdValidator.isEmpty.
     */
    @Override
    public boolean isGroupChild() {
        return !IdValidator.isEmpty(groupKey) && !isGroupSummary();
    }

    @Override
    public CharSequence getTickerText() {
        return tickerText;
    }

    @Override
    public boolean isGroupSummary() {
        return (flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }

    /**
     * Uses the same group-key test as isGroupChild without excluding summaries, so a summary also
     * counts as a conversation.
     */
    @Override
    public boolean isConversation() {
        return !IdValidator.isEmpty(groupKey);
    }

    @Override
    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    @Override
    public long getWhenTime() {
        return whenTime;
    }

    @Override
    public CharSequence[] getTextLines() {
        return textLines;
    }

    @Override
    public String getExtraSummaryText() {
        return extraSummaryText;
    }

    @Override
    public boolean isFlagSet(int flag) {
        // True when any bit of the mask is set; for a mask such as FLAG_GROUP_SUMMARY |
        // FLAG_ONLY_ALERT_ONCE, either flag alone is enough.
        return (flag & flags) != 0;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Bitmap getLargeIconBitmap() {
        return largeIconBitmap;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public boolean isOnlyAlertOnce() {
        return (flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0;
    }

    @Override
    public int getId() {
        return notificationId;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public AudioAttributes getAttributes() {
        // Only the form built from a StatusBarNotification holds a notification to read them from.
        return statusBarNotification != null ? statusBarNotification.getNotification().audioAttributes : null;
    }

    public StatusBarNotification getStatusBarNotification() {
        return statusBarNotification;
    }

    @Override
    public NotificationSourceType getType() {
        return type;
    }

    /**
     * Returns the same key as getKey.
     */
    @Override
    public String getNotificationKey() {
        return key;
    }

    @Override
    public String getGroupKey() {
        return groupKey;
    }

    @Override
    public boolean isAlertable() {
        return alertable;
    }

    @Override
    public boolean isHeadsUp() {
        return headsUp;
    }

    @Override
    public CharSequence getBigTitle() {
        return bigTitle;
    }

    @Override
    public CharSequence getSummaryText() {
        return summaryText;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    @Override
    public List<Notification.Action> getWearableActions() {
        return actionList;
    }

    @Override
    public CharSequence getTemplate() {
        return template;
    }

    @Override
    public Notification.Action[] getActionsArray() {
        return actionArray;
    }

    @Override
    public int getDefaults() {
        return defaults;
    }

    @Override
    public Icon getLargeIcon() {
        return largeIcon;
    }

    @Override
    public boolean hasExtras() {
        return hasExtras;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public CharSequence getInfoText() {
        return infoText;
    }

    @Override
    public boolean isClearable() {
        return clearable;
    }

    @Override
    public long getPostTime() {
        return postTime;
    }

    @Override
    public String getExtraBigText() {
        return extraBigText;
    }

    @Override
    public NotificationRanking getRankingInfo() {
        return rankingInfo;
    }

    /**
     * A summary whose behaviour is GROUP_ALERT_CHILDREN, or a child whose behaviour is
     * GROUP_ALERT_SUMMARY, is suppressed; GROUP_ALERT_ALL suppresses neither. Since isGroupChild
     * needs a group key, a notification without one is never suppressed as a child.
     */
    @Override
    public boolean isAlertingSuppressedByGroup() {
        return (isGroupSummary() && getGroupAlertBehavior() == Notification.GROUP_ALERT_CHILDREN)
            || (isGroupChild() && getGroupAlertBehavior() == Notification.GROUP_ALERT_SUMMARY);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getPhoneNumberType() {
        return phoneNumberType;
    }

    @Override
    public String getContactName() {
        return contactName;
    }

    @Override
    public Uri getSoundUri() {
        return sound;
    }

    /**
     * Equals hashCode, so it changes only when the package name, title, group key, text, big text
     * or when-time change; flags, actions and ranking do not affect it.
     */
    @Override
    public int getStateHash() {
        return hashCode();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getPackageName(), getExtraTitle(), getGroupKey(), getExtraText(), getExtraBigText(), getWhenTime());
    }

    @Override
    @Nullable
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getImportance() {
        return importance;
    }

    @Override
    public int getGroupAlertBehavior() {
        return groupAlertBehavior;
    }

    /**
     * Boxes the stored primitive, so the result is never null.
     */
    @Override
    public Boolean getShowWhen() {
        return showWhen;
    }

    @Override
    public boolean hasCustomView() {
        return hasCustomView;
    }

    @Override
    public int getRank() {
        return rank;
    }

    /**
     * Returns the same value as getWhenTime.
     */
    @Override
    public long when() {
        return whenTime;
    }

    @Override
    public Icon getAppIcon() {
        return appIcon;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getExtraSubText() {
        return extraSubText;
    }

    @Override
    public String getExtraText() {
        return extraText;
    }

    @Override
    public String getExtraTitle() {
        return extraTitle;
    }

    @Override
    public String getGroup() {
        return group;
    }

    /**
     * overrideGroupKey can only be read from the StatusBarNotification, so instances without one
     * print it empty.
     */
    @Override
    public String toString() {
        return "NotificationProperty{" +
                "mKey='" + key + "\', " +
                "mExtraTitle='" + extraTitle + "\', " +
                "mExtraText='" + extraText + "\', " +
                "mGroupKey='" + groupKey + "\', " +
                "isGroupSummary='" + isGroupSummary() + "\', " +
                "mGroup='" + group + "\', " +
                "mTag='" + tag + "\', " +
                "mImportance='" + importance + "\', " +
                "overrideGroupKey='" + (statusBarNotification != null ? statusBarNotification.getOverrideGroupKey() : "") + "\', " +
                "mChannelId='" + channelId + "\'" +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except the StatusBarNotification, in the order the Parcel constructor
     * reads them. The flags parameter shadows the field, so the field is written through
     * this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appIcon != null ? 1 : 0);
        if (this.appIcon != null) {
            this.appIcon.writeToParcel(dest, 0);
        }
        dest.writeString(this.appName);
        dest.writeInt(this.type.ordinal());
        dest.writeString(this.contactName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.phoneNumberType);
        dest.writeInt(this.sound != null ? 1 : 0);
        if (this.sound != null) {
            this.sound.writeToParcel(dest, 0);
        }
        dest.writeInt(this.defaults);
        dest.writeInt(this.contentIntent != null ? 1 : 0);
        if (this.contentIntent != null) {
            this.contentIntent.writeToParcel(dest, 0);
        }
        dest.writeValue(this.clearable);
        // A null list writes 0 and nothing else, and is read back as an empty list.
        dest.writeInt(actionList != null ? 1 : 0);
        if (actionList != null) {
            dest.writeTypedList(actionList);
        }
        TextUtils.writeToParcel(this.template, dest, 0);
        dest.writeInt(this.notificationId);
        dest.writeString(this.sortKey);
        dest.writeValue(this.headsUp);
        dest.writeString(this.extraTitle);
        TextUtils.writeToParcel(this.bigTitle, dest, 0);
        TextUtils.writeToParcel(this.summaryText, dest, 0);
        TextUtils.writeToParcel(this.infoText, dest, 0);
        dest.writeValue(this.showWhen);
        dest.writeLong(this.whenTime);
        // -1 stands for a null array, and the Parcel constructor turns it back into null.
        dest.writeInt(this.actionArray != null ? this.actionArray.length : -1);
        if (this.actionArray != null) {
            dest.writeTypedArray(this.actionArray, 0);
        }
        dest.writeString(this.category);
        dest.writeString(this.extraBigText);
        dest.writeInt(this.groupAlertBehavior);
        dest.writeInt(this.flags);
        dest.writeString(this.extraSummaryText);
        dest.writeString(this.groupKey);
        dest.writeString(this.tag);
        dest.writeString(this.group);
        // A null textLines is written as -1 and read back as an empty array.
        dest.writeInt(this.textLines != null ? this.textLines.length : -1);
        if (this.textLines != null) {
            dest.writeStringArray(this.textLines);
        }
        dest.writeString(this.channelId);
        dest.writeString(this.key);
        dest.writeInt(this.largeIconBitmap != null ? 1 : 0);
        if (this.largeIconBitmap != null) {
            this.largeIconBitmap.writeToParcel(dest, 0);
        }
        dest.writeInt(this.largeIcon != null ? 1 : 0);
        if (this.largeIcon != null) {
            this.largeIcon.writeToParcel(dest, 0);
        }
        dest.writeString(this.packageName);
        dest.writeInt(this.importance);
        dest.writeInt(this.rank);
        dest.writeInt(this.rankingInfo == null ? 0 : 1);
        if (this.rankingInfo != null) {
            this.rankingInfo.writeToParcel(dest, 0);
        }
        dest.writeValue(this.hasExtras);
        dest.writeLong(this.postTime);
        TextUtils.writeToParcel(this.tickerText, dest, 0);
        dest.writeValue(this.alertable);
        dest.writeValue(this.fullScreen);
        dest.writeString(this.extraText);
        dest.writeString(this.extraSubText);
        dest.writeValue(this.hasCustomView);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates.
     */
    public static final Creator<NotificationProperty> CREATOR = new Creator<NotificationProperty>() {
        @Override
        public NotificationProperty createFromParcel(Parcel in) {
            return new NotificationProperty(in);
        }

        @Override
        public NotificationProperty[] newArray(int size) {
            return new NotificationProperty[size];
        }
    };
}
