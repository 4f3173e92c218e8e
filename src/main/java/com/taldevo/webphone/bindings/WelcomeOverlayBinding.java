package com.taldevo.webphone.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the welcome_to_overlay layout; WelcomeToOverlayBinding does the binding. It
 * holds the views and the click listener of the button.
 */
public abstract class WelcomeOverlayBinding extends ViewDataBinding {
    @Bindable
    protected View.OnClickListener mClickListener;
    @NonNull
    public final Button button;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView mainTitle;
    /**
     * The subTitle view of the layout.
     */
    @NonNull
    public final TextView secondText;

    protected WelcomeOverlayBinding(Object bindingComponent, View root, int localFieldCount, Button button,
            ImageView image, TextView mainTitle, TextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.image = image;
        this.mainTitle = mainTitle;
        this.secondText = secondText;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
