/*
 * Lists the final outcomes of a transfer. Each outcome can carry an info string and a
 * FailureReason. The setters change fields on the single shared enum constant and return it for
 * chaining. A value set through one reference is therefore seen by every user of that constant
 * until it is set again.
 */
package com.taldevo.webphone.transfer;

public enum TransferState {
    Completed(""),
    Failed(""),
    Canceled("");

    public enum FailureReason {
        INSUFFICIENT_STORAGE
    }

    private FailureReason mFaliureReason;
    private String mInfo;

    TransferState(String info) {
        mInfo = info;
    }

    public FailureReason getFailureReason() {
        return mFaliureReason;
    }

    public String getInfo() {
        return mInfo;
    }

    public TransferState setFailureReason(FailureReason mFaliureReason) {
        this.mFaliureReason = mFaliureReason;
        return this;
    }

    public TransferState setInfo(String info) {
        this.mInfo = info;
        return this;
    }
}
