/*
 * Wraps one boolean so it can travel through a Parcel: writeToParcel stores it as an int and
 * CREATOR rebuilds it from that int.
 */
package app.notification.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One boolean as a Parcelable, so it can be kept in the Parcelable caches.
 */
public class BooleanParcelable implements Parcelable {
    private final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0; createFromParcel must read the same single int
        // back.
        dest.writeInt(value ? 1 : 0);
    }

    public static final Creator<BooleanParcelable> CREATOR = new Creator<BooleanParcelable>() {
        @Override
        public BooleanParcelable createFromParcel(Parcel in) {
            // Any non-zero int reads as true, so 1 gives true and 0 gives false.
            return new BooleanParcelable(in.readInt() != 0);
        }

        @Override
        public BooleanParcelable[] newArray(int size) {
            return new BooleanParcelable[size];
        }
    };
}
