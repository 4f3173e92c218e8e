/*
 * Typed view holder for the connected layout. It exposes nine views as final fields, among them
 * separate connected and connecting layouts with their own images and texts, plus two
 * click-listener variables. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.connected. When no
 * DataBindingComponent is passed, the default one is used, and the result is cast to this type.
 * Listener values go in through the abstract setters; the getters only return the protected
 * fields.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class ConnectedBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton settingsButton;
    @NonNull
    public final TextView connectedText;
    @NonNull
    public final RelativeLayout connectedLayout;
    @NonNull
    public final TextView connectingText;
    @NonNull
    public final ImageView connectingImage;
    @NonNull
    public final RelativeLayout connectingLayout;
    @NonNull
    public final TextView connectedTitle;
    @NonNull
    public final ImageView connectedImage;
    @NonNull
    public final View titleLayout;
    /**
     * Stored by the subclass setter and returned by getPrimaryClickListener; may be null.
     */
    @Bindable
    protected View.OnClickListener primaryClickListener;
    /**
     * Returned unchanged by getSecondaryClickListener; may be null.
     */
    @Bindable
    protected View.OnClickListener secondaryClickListener;

    /**
     * Parameters follow the subclass's mapped array order rather than field order. titleLayout is
     * typed as a plain View. The two RelativeLayouts, three TextViews or two ImageViews could be
     * swapped among themselves without a compile error.
     */
    protected ConnectedBinding(Object obj, View view, int i, ImageButton imageButton,
        RelativeLayout relativeLayout, TextView textView,
        RelativeLayout relativeLayout2, TextView textView2, TextView textView3, View view2,
        ImageView imageView,
        ImageView imageView2) {
        super(obj, view, i);
        this.settingsButton = imageButton;
        this.connectedLayout = relativeLayout;
        this.connectingText = textView;
        this.connectingLayout = relativeLayout2;
        this.connectedText = textView2;
        this.connectedTitle = textView3;
        this.titleLayout = view2;
        this.connectedImage = imageView;
        this.connectingImage = imageView2;
    }

    @NonNull
    public static ConnectedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Goes through the Object overload, which inflates with no parent and without attaching.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ConnectedBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup supplies layout parameters and, when z is true, becomes the parent of the
        // inflated root.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConnectedBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // Deprecated form taking the DataBindingComponent directly as obj.
        return ((ConnectedBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.connected,
            viewGroup, z, obj));
    }

    @Deprecated
    @NonNull
    public static ConnectedBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable Object obj) {
        return ((ConnectedBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.connected,
            null, false, obj));
    }

    /**
     * Whether setting a value triggers a rebind is decided by the implementation.
     */
    public abstract void setPrimaryClickListener(@Nullable OnClickListener onClickListener);

    public abstract void setSecondaryClickListener(@Nullable OnClickListener onClickListener);

    public static ConnectedBinding bind(@NonNull View view) {
        // Wraps an existing connected view rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public OnClickListener getPrimaryClickListener() {
        return this.primaryClickListener;
    }

    @Nullable
    public OnClickListener getSecondaryClickListener() {
        return this.secondaryClickListener;
    }

    @Deprecated
    public static ConnectedBinding bind(@NonNull View view, @Nullable Object obj) {
        // obj is the DataBindingComponent handed to ViewDataBinding.bind; the cast assumes the
        // view was inflated from R.layout.connected.
        return ((ConnectedBinding) ViewDataBinding.bind(obj, view, R.layout.connected));
    }
}
