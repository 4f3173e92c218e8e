/*
 * Exposes the views of the WebRTC pairing screen layout as typed, non-null fields, and offers
 * static helpers that inflate or bind that layout through the data binding library. Every helper
 * ends in ViewDataBinding.bind or inflateInternal with the same layout resource, and casts the
 * result to this type. The one bindable value is the click listener. It is stored here, but only a
 * subclass can set it, through the abstract setClickListener, which decides which view receives
 * it.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public abstract class ActivityWebRtcPairingBinding extends ViewDataBinding {
    /**
     * Holds the listener last passed to setClickListener. It stays null until a subclass sets it,
     * and getClickListener returns it as is.
     */
    @Bindable
    protected View.OnClickListener clickListener;
    @NonNull
    public final TextView dialogGotIt;
    @NonNull
    public final TextView dialogVisitWebsite;
    @NonNull
    public final TextView dialogWebPcAddress;
    @NonNull
    public final LinearLayout qrBrackets;
    @NonNull
    public final LinearLayout qrCodeDialog;
    @NonNull
    public final LinearLayout qrHeader;
    @NonNull
    public final LinearLayout qrNotFoundAlert;
    @NonNull
    public final TextView qrNotFoundAlertText;
    @NonNull
    public final QRCodeReaderView qrDecoderView;
    @NonNull
    public final TextView whereToFindTxv;

    /**
     * The view arguments come in a different order from the field declarations, so callers must
     * pass them in exactly this parameter order. The value i is forwarded unchanged to
     * ViewDataBinding.
     */
    protected ActivityWebRtcPairingBinding(Object component, View view, int i, TextView dialogGotIt, TextView dialogVisitWebsite, TextView dialogWebPcAddress, LinearLayout qrBrackets,
            LinearLayout qrCodeDialog, LinearLayout qrHeader, LinearLayout qrNotFoundAlert, TextView qrNotFoundAlertText, QRCodeReaderView qrDecoderView, TextView whereToFindTxv) {
        super(component, view, i);
        this.dialogGotIt = dialogGotIt;
        this.dialogVisitWebsite = dialogVisitWebsite;
        this.dialogWebPcAddress = dialogWebPcAddress;
        this.qrBrackets = qrBrackets;
        this.qrCodeDialog = qrCodeDialog;
        this.qrHeader = qrHeader;
        this.qrNotFoundAlert = qrNotFoundAlert;
        this.qrNotFoundAlertText = qrNotFoundAlertText;
        this.qrDecoderView = qrDecoderView;
        this.whereToFindTxv = whereToFindTxv;
    }

    /**
     * Uses the default binding component, so the view passed in must come from the pairing layout
     * for the cast of the result to hold.
     */
    public static ActivityWebRtcPairingBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWebRtcPairingBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (ActivityWebRtcPairingBinding) ViewDataBinding.bind(component, view, com.taldevo.alienware.mobileconnectng.R.layout.activity_web_rtcpairing);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to a
     * hierarchy itself.
     */
    @NonNull
    public static ActivityWebRtcPairingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes group and attachToParent through, so the inflated root is added to group only when
     * attachToParent is true.
     */
    @NonNull
    public static ActivityWebRtcPairingBinding inflateWithAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent) {
        return inflateWithComponent(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWebRtcPairingBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable Object component) {
        return (ActivityWebRtcPairingBinding) ViewDataBinding.inflateInternal(inflater, com.taldevo.alienware.mobileconnectng.R.layout.activity_web_rtcpairing, group, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static ActivityWebRtcPairingBinding inflateDetached(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityWebRtcPairingBinding) ViewDataBinding.inflateInternal(inflater, com.taldevo.alienware.mobileconnectng.R.layout.activity_web_rtcpairing, null, false, component);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The subclass in this package stores the listener, marks the binding dirty and schedules a
     * rebind, so the clickable image picks up the change on the next pass.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener listener);
}
