/*
 * Typed view holder for the connect_to_pc layout. It exposes nine of the layout's views as final
 * fields and keeps two click-listener variables, which a concrete subclass applies to those views.
 * Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.connect_to_pc. When the caller gives no DataBindingComponent,
 * the default one is used, and the result is cast to this type. Callers inflate or bind first,
 * then set listeners through the abstract setters; the getters only read back the protected
 * fields.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class ConnectToPcBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final LinearLayout findQrLayout;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final ImageButton settingsButton;
    @NonNull
    public final ImageView topImage;
    @NonNull
    public final TextView webPcAddress;
    @NonNull
    public final TextView whereToFindText;
    @NonNull
    public final TextView visitWebsiteText;
    /**
     * Written by the subclass setter and read back by getPrimaryClickListener; may be null.
     */
    @Bindable
    protected View.OnClickListener primaryClickListener;
    /**
     * Kept alongside the primary listener; whether any view uses it is decided by the subclass.
     */
    @Bindable
    protected View.OnClickListener secondaryClickListener;

    /**
     * Arguments arrive in the order the subclass pulls them from its mapped view array, not in
     * field order. Five TextView parameters share one type, so swapping two of them would compile
     * yet wire the wrong views.
     */
    protected ConnectToPcBinding(Object obj, View view, int i, ImageButton imageButton,
        LinearLayout linearLayout, Button button, TextView textView, TextView textView2,
        ImageView imageView, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, i);
        this.settingsButton = imageButton;
        this.findQrLayout = linearLayout;
        this.actionButton = button;
        this.mainTitle = textView;
        this.subTitle = textView2;
        this.topImage = imageView;
        this.whereToFindText = textView3;
        this.visitWebsiteText = textView4;
        this.webPcAddress = textView5;
    }

    @NonNull
    public static ConnectToPcBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates to the Object overload further down, which inflates with no parent and does
        // not attach.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ConnectToPcBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup supplies layout parameters and, when z is true, receives the inflated root as
        // a child.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConnectToPcBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // Deprecated form in which obj is the DataBindingComponent passed straight through.
        return ((ConnectToPcBinding) ViewDataBinding.inflateInternal(layoutInflater,
            R.layout.connect_to_pc, viewGroup, z, obj));
    }

    /**
     * Binds an already inflated connect_to_pc view instead of creating a new one.
     */
    public static ConnectToPcBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ConnectToPcBinding bind(@NonNull View view, @Nullable Object obj) {
        return ((ConnectToPcBinding) ViewDataBinding.bind(obj, view, R.layout.connect_to_pc));
    }

    @Deprecated
    @NonNull
    public static ConnectToPcBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable Object obj) {
        return ((ConnectToPcBinding) ViewDataBinding.inflateInternal(layoutInflater,
            R.layout.connect_to_pc, null, false, obj));
    }

    /**
     * Whether setting a value schedules a rebind is left to the implementation.
     */
    public abstract void setPrimaryClickListener(@Nullable OnClickListener onClickListener);

    public abstract void setSecondaryClickListener(@Nullable OnClickListener onClickListener);

    @Nullable
    public OnClickListener getPrimaryClickListener() {
        return this.primaryClickListener;
    }

    @Nullable
    public OnClickListener getSecondaryClickListener() {
        return this.secondaryClickListener;
    }
}
