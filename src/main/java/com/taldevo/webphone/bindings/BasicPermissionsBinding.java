/*
 * Exposes the views of the permissions screen layout as typed, non-null fields, and provides
 * static helpers that inflate or bind that layout through the data binding library. Each helper
 * resolves to ViewDataBinding.bind or inflateInternal with the same layout resource and casts the
 * result to this type. The single bindable value is a click listener. It can be read through
 * getClickListener and is set only through the abstract setClickListener that a subclass
 * implements.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BasicPermissionsBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final AppCompatTextView bottomPrivacyText;
    @NonNull
    public final ScrollView motivationText;
    @NonNull
    public final RelativeLayout privacyLayout;
    @NonNull
    public final TextView explanationText;
    @NonNull
    public final ImageView privacyImage;
    /**
     * Stays null until setClickListener is called. Unlike the view fields, it is not final and the
     * constructor does not fill it.
     */
    @Bindable
    protected View.OnClickListener clickListener;
    @NonNull
    public final AppCompatTextView topPrivacyText;
    @NonNull
    public final ImageView topImage;

    /**
     * Parameter order differs from field order: bottomPrivacyText comes first and topPrivacyText
     * last. The subclass's super call must follow this order exactly, or views land in the wrong
     * fields.
     */
    protected BasicPermissionsBinding(Object component, View view, int i, AppCompatTextView bottomPrivacyText, TextView explanationText, Button actionButton, TextView mainTitle, ScrollView motivationText,
            ImageView privacyImage, RelativeLayout privacyLayout, ImageView topImage, AppCompatTextView topPrivacyText) {
        super(component, view, i);
        this.actionButton = actionButton;
        this.mainTitle = mainTitle;
        this.bottomPrivacyText = bottomPrivacyText;
        this.motivationText = motivationText;
        this.privacyLayout = privacyLayout;
        this.explanationText = explanationText;
        this.privacyImage = privacyImage;
        this.topImage = topImage;
        this.topPrivacyText = topPrivacyText;
    }

    /**
     * Binds an existing view tree from the permissions layout using the default binding component.
     */
    public static BasicPermissionsBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BasicPermissionsBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (BasicPermissionsBinding) ViewDataBinding.bind(component, view, com.taldevo.alienware.mobileconnectng.R.layout.basic_permmissions);
    }

    /**
     * Inflates without a parent and without attaching, leaving it to the caller to place the root
     * view.
     */
    @NonNull
    public static BasicPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes group and attachToParent through unchanged, so the root joins group only when
     * attachToParent is true.
     */
    @NonNull
    public static BasicPermissionsBinding inflateWithAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent) {
        return inflateWithComponent(inflater, group, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BasicPermissionsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, boolean attachToParent, @Nullable Object component) {
        return (BasicPermissionsBinding) ViewDataBinding.inflateInternal(inflater, com.taldevo.alienware.mobileconnectng.R.layout.basic_permmissions, group, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static BasicPermissionsBinding inflateDetached(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (BasicPermissionsBinding) ViewDataBinding.inflateInternal(inflater, com.taldevo.alienware.mobileconnectng.R.layout.basic_permmissions, null, false, component);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Implementations must both store the listener and request a rebind for it to reach the action
     * button.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener listener);
}
