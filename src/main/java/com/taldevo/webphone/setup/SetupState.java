/*
 * Holds the current onboarding step and two grant flags, starting at WELCOME with both flags
 * false. It implements Parcelable so the state can be written to a Parcel and rebuilt from one.
 */
package com.taldevo.webphone.setup;

import android.os.Parcel;
import android.os.Parcelable;

public class SetupState implements Parcelable {

    /**
     * Steps are parcelled by ordinal, so reordering or inserting values changes what a stored
     * parcel reads back as.
     */
    public enum SetupStep {
        WELCOME,
        BASIC_PERMISSIONS,
        OVERLAY_ACCESS,
        SCAN_NOW,
        ASK_ENABLING_NOTIFICATION_ACCESS,
        ASK_BATTERY_OPTIMIZATIONS,
    }

    private boolean permissionsGranted = false;
    private boolean overlayGranted = false;

    private SetupStep step = SetupStep.WELCOME;

    public SetupStep getStep() {
        return step;
    }
    public boolean isPermissionsGranted() {
        return permissionsGranted;
    }

    public boolean isOverlayGranted() {
        return overlayGranted;
    }

    public void setPermissionsGranted(boolean permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    public void setOverlayGranted(boolean overlayGranted) {
        this.overlayGranted = overlayGranted;
    }

    public void setStep(SetupStep step) {
        this.step = step;
    }

    public SetupState() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order overlay flag, step ordinal, permissions flag; the Parcel
        // constructor must read them in exactly this order.
        dest.writeByte((byte)(this.overlayGranted ? 1 : 0));
        dest.writeInt(this.step.ordinal());
        dest.writeByte((byte)(this.permissionsGranted ? 1 : 0));
    }

    public static final Creator<SetupState> CREATOR = new Creator<SetupState>() {
        @Override
        public SetupState createFromParcel(Parcel in) {
            return new SetupState(in);
        }

        @Override
        public SetupState[] newArray(int size) {
            return new SetupState[size];
        }
    };


    public SetupState(Parcel in) {
        this.overlayGranted = (in.readByte() != 0);
        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        // ASK_BATTERY_OPTIMIZATIONS, written as 5, reads back correctly.
        this.step = SetupStep.values()[in.readInt()];
        this.permissionsGranted = (in.readByte() != 0);;
    }
}
