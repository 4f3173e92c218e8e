/*
 * Plain data holders for notification content, plus a Parcelable action type. NotificationContent
 * and NotificationDetails are mutable field bags. Most of their string fields start as empty
 * strings, while key, tag, packageName, the icon byte arrays and attributes start null.
 * NotificationAction2 is written to a Parcel and rebuilt from one through CREATOR.
 */
package com.taldevo.common.services.notifications;

import android.media.AudioAttributes;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NotificationTypes {

    public static class NotificationContent{
        public String titleText = "";
        public String bodyText = "";
        public String footerText = "";
    }

    public static class NotificationDetails {
        public String title = "";
        public String text = "";
        public String subText = "";
        public String bigText = "";
        public String summaryText = "";
        public String infoText = "";
        public String ticker = "";
        public String category = "";
        public String channelId = "";
        public String groupKey = "";
        public String sortKey = "";
        /**
         * Left null until set, so readers must handle a missing icon.
         */
        public byte[] largeIconBytes;
        public byte[] smallIconBytes;
        public int number;
        public boolean isOngoing;
        public boolean isAutoCancel;
        public String iconResName = "";
        public String color = "";
        public String sound = "";
        public String vibrate = "";
        public boolean isGroupSummary;
        public String key;
        public String tag;
        public String packageName;
        public boolean isSilent;
        public boolean isPersistent;
        public boolean isOnlyAlertOnce;
        public int visibility;
        public boolean isClearable;
        /**
         * Starts as an empty mutable list, so callers can add to it without a null check.
         */
        public List<NotificationAction2> actions = new ArrayList<>();
        public int priority;
        public String categoryLabel = "";
        public long timestamp = 0;
        public String tickerText = "";
        public AudioAttributes attributes;
    }

    /**
     * writeToParcel and the Parcel constructor must use the same field order: showsUserInterface,
     * hasRemoteInput, icon, label, allowFreeform, choices. Adding a field means changing both
     * in step.
     */
    public static class NotificationAction2 implements Parcelable {

        public boolean showsUserInterface;
        public boolean hasRemoteInput;
        public int icon;
        public String label = "";
        public boolean allowFreeform;
        public List<String> choices = new ArrayList<>();

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Each boolean goes out as one byte, 1 or 0; the Parcel constructor reads any nonzero
            // byte as true.
            out.writeByte((byte) (showsUserInterface ? 1 : 0));
            out.writeByte((byte) (hasRemoteInput ? 1 : 0));
            out.writeInt(icon);
            out.writeString(label);
            out.writeByte((byte) (allowFreeform ? 1 : 0));
            out.writeStringList(choices);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild instances; it delegates to the private
         * Parcel constructor.
         */
        public static final Creator<NotificationAction2> CREATOR = new Creator<NotificationAction2>() {
            public NotificationAction2 createFromParcel(Parcel in) {
                return new NotificationAction2(in);
            }

            public NotificationAction2[] newArray(int size) {
                return new NotificationAction2[size];
            }
        };

        /**
         * Public no-argument constructor for building actions in code, starting from the field
         * defaults.
         */
        public NotificationAction2() {
        }

        private NotificationAction2(Parcel in) {
            showsUserInterface = in.readByte() != 0;
            hasRemoteInput = in.readByte() != 0;
            icon = in.readInt();
            // readString gives back null if label was null when written, so the empty-string
            // default does not survive that case.
            label = in.readString();
            allowFreeform = in.readByte() != 0;
            // readStringList fills a list supplied by the caller, so a fresh one is created first.
            choices = new ArrayList<>();
            in.readStringList(choices);
        }
    }
}
