package com.taldevo.common.services.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a priority and a title.
 */
final public class NotificationEntry implements Parcelable {
    public final static Creator<NotificationEntry> CREATOR = new Creator<NotificationEntry>() {
        @Override
        public NotificationEntry createFromParcel(Parcel in) {
            return new NotificationEntry(in);
        }

        @Override
        public NotificationEntry[] newArray(int size) {
            return new NotificationEntry[size];
        }
    };

    private int priority;
    private String title;

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, int then string, must match the read order in the Parcel constructor.
        dest.writeInt(priority);
        dest.writeString(title);
    }

    public NotificationEntry(int priority, String title) {
        this.priority = priority;
        this.title = title;
    }

    private NotificationEntry(Parcel in) {
        priority = in.readInt();
        title = in.readString();
    }
}
