/*
 * Typed view holder for the welcome layout. It exposes ten views as final fields, including
 * getStartedButton, a ScrollView and the featuresLayout LinearLayout, plus one click-listener
 * variable. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.welcome. The default DataBindingComponent is supplied when
 * none is given, and the result is cast to this type. The listener is set through the abstract
 * setter and read back through the getter.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class WelcomeBinding extends ViewDataBinding {
    @NonNull
    public final Button getStartedButton;
    @NonNull
    public final TextView bodyText;
    @NonNull
    public final TextView lastText;
    @NonNull
    public final LinearLayout featuresLayout;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView privacyText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView welcomeTitle;
    @NonNull
    public final TextView footerText;
    /**
     * Stored by the subclass setter and returned unchanged by getPrimaryClickListener; may be
     * null.
     */
    @Bindable
    protected View.OnClickListener primaryClickListener;

    /**
     * Views arrive in the subclass's mapped array order, which differs from field order. Six
     * TextView parameters share one type, so a swapped pair compiles but binds the wrong views.
     */
    protected WelcomeBinding(Object obj, View view, int i, TextView textView,
        ScrollView scrollView, TextView textView2,
        TextView textView3, Button button, TextView textView4, TextView textView5,
        LinearLayout linearLayout, ImageView imageView,
        TextView textView6) {
        super(obj, view, i);
        this.welcomeTitle = textView;
        this.scrollView = scrollView;
        this.subtitleText = textView2;
        this.bodyText = textView3;
        this.getStartedButton = button;
        this.footerText = textView4;
        this.privacyText = textView5;
        this.featuresLayout = linearLayout;
        this.logoImage = imageView;
        this.lastText = textView6;
    }

    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Resolves to the Object overload at the end of the class, which inflates with no parent
        // and without attaching.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup gives layout parameters and, when z is true, becomes the parent of the
        // inflated root.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated form taking the DataBindingComponent directly as obj.
     */
    @Deprecated
    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return ((WelcomeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.welcome,
            viewGroup, z, obj));
    }

    public static WelcomeBinding bind(@NonNull View view) {
        // Binds an already inflated welcome view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Whether setting a value triggers a rebind is up to the implementation.
     */
    public abstract void setPrimaryClickListener(@Nullable OnClickListener onClickListener);

    @Nullable
    public OnClickListener getPrimaryClickListener() {
        return this.primaryClickListener;
    }

    /**
     * The cast assumes the view was inflated from R.layout.welcome.
     */
    @Deprecated
    public static WelcomeBinding bind(@NonNull View view, @Nullable Object obj) {
        return ((WelcomeBinding) ViewDataBinding.bind(obj, view, R.layout.welcome));
    }

    @Deprecated
    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return ((WelcomeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.welcome,
            null, false,
            obj));
    }
}
