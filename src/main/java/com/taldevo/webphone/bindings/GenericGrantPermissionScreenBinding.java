/*
 * Typed view holder for the generic_grant_permission_screen layout. It exposes nine views as final
 * fields: the action button, titles, the outOf text and a privacy block made of an image, two
 * texts and their layout. It also keeps a single click-listener variable. Every static inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's
 * id. The default DataBindingComponent is used when none is given, and the result is cast to this
 * type.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class GenericGrantPermissionScreenBinding extends
    ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final ImageView topImage;
    @NonNull
    public final TextView outOf;
    @NonNull
    public final AppCompatTextView bottomPrivacyText;
    @NonNull
    public final ImageView privacyImage;
    @NonNull
    public final AppCompatTextView topPrivacyText;
    @NonNull
    public final RelativeLayout privacyLayout;
    /**
     * The only bindable variable here; stored by the subclass setter, read back by the getter, and
     * may be null.
     */
    @Bindable
    protected View.OnClickListener primaryClickListener;

    /**
     * Argument order follows the subclass's mapped array, not field order. bottomPrivacyText comes
     * first and topPrivacyText last; same-typed pairs such as those two could be swapped without a
     * compile error.
     */
    protected GenericGrantPermissionScreenBinding(Object obj, View view, int i,
        AppCompatTextView appCompatTextView,
        Button button, TextView textView, TextView textView2, ImageView imageView,
        RelativeLayout relativeLayout, TextView textView3,
        ImageView imageView2, AppCompatTextView appCompatTextView2) {
        super(obj, view, i);
        this.bottomPrivacyText = appCompatTextView;
        this.actionButton = button;
        this.mainTitle = textView;
        this.outOf = textView2;
        this.privacyImage = imageView;
        this.privacyLayout = relativeLayout;
        this.subTitle = textView3;
        this.topImage = imageView2;
        this.topPrivacyText = appCompatTextView2;
    }

    @NonNull
    public static GenericGrantPermissionScreenBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Goes through the Object overload, which inflates with no parent and without attaching.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GenericGrantPermissionScreenBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup supplies layout parameters and, when z is true, becomes the parent of the
        // inflated root.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated form in which obj is the DataBindingComponent; the non-deprecated overloads pass
     * the default component.
     */
    @Deprecated
    @NonNull
    public static GenericGrantPermissionScreenBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z,
        @Nullable Object obj) {
        return ((GenericGrantPermissionScreenBinding) ViewDataBinding
            .inflateInternal(layoutInflater, R.layout.generic_grant_permission_screen,
                viewGroup, z, obj));
    }

    @Deprecated
    @NonNull
    public static GenericGrantPermissionScreenBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable Object obj) {
        return ((GenericGrantPermissionScreenBinding) ViewDataBinding
            .inflateInternal(layoutInflater, R.layout.generic_grant_permission_screen,
                null, false, obj));
    }

    /**
     * Binds an existing generic_grant_permission_screen view instead of inflating one.
     */
    public static GenericGrantPermissionScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implementations decide whether setting a value triggers a rebind.
     */
    public abstract void setPrimaryClickListener(@Nullable OnClickListener onClickListener);

    @Nullable
    public OnClickListener getPrimaryClickListener() {
        return this.primaryClickListener;
    }

    @Deprecated
    public static GenericGrantPermissionScreenBinding bind(@NonNull View view, @Nullable Object obj) {
        // The cast assumes the view was inflated from this layout.
        return ((GenericGrantPermissionScreenBinding) ViewDataBinding
            .bind(obj, view, R.layout.generic_grant_permission_screen));
    }
}
