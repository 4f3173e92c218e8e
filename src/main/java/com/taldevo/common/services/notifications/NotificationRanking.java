/*
 * Pairs a rank with an importance and parcels them as two ints, rank first. The no-argument form
 * fills in -10 and -1, which NotificationProperty relies on when it is given no ranking.
 */
package com.taldevo.common.services.notifications;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationRanking implements Parcelable {
    private int rank;
    private int importance;

    public NotificationRanking(int rank, int importance) {
        this.rank = rank;
        this.importance = importance;
    }

    public NotificationRanking() {
        this(-10, -1);
    }

    private NotificationRanking(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read rank and then importance, matching the order used by writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        rank = in.readInt();
        importance = in.readInt();
    }

    public int getImportance() {
        return importance;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(rank);
        out.writeInt(importance);
    }

    public static final Parcelable.Creator<NotificationRanking> CREATOR = new Parcelable.Creator<NotificationRanking>() {
        @Override
        public NotificationRanking createFromParcel(Parcel in) {
            return new NotificationRanking(in);
        }

        @Override
        public NotificationRanking[] newArray(int size) {
            return new NotificationRanking[size];
        }
    };
}
