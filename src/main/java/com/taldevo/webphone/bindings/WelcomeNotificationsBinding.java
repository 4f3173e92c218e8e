/*
 * Declares the views and the two listener properties that WelcomeNotificationsBindingImpl fills
 * and binds. Callers set listeners through the abstract setters; in the shown subclass these
 * record the value and schedule a rebind.
 */
package com.taldevo.webphone.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the welcome_to_notifications layout: the primary listener goes to the first
 * button, the secondary one to the second button.
 */
public abstract class WelcomeNotificationsBinding extends ViewDataBinding {
    @NonNull
    public final Button secondButton;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView additionalInstructions;
    @Bindable
    protected View.OnClickListener primaryClickListener;
    @Bindable
    protected View.OnClickListener secondaryClickListener;

    /**
     * The first button is not held here; the shown subclass keeps it in a private field.
     */
    protected WelcomeNotificationsBinding(Object bindingComponent, View root, int localFieldCount,
            Button secondButton, TextView subTitle, TextView additionalInstructions) {
        super(bindingComponent, root, localFieldCount);
        this.secondButton = secondButton;
        this.subTitle = subTitle;
        this.additionalInstructions = additionalInstructions;
    }

    public abstract void setPrimaryClickListener(@Nullable View.OnClickListener listener);

    public abstract void setSecondaryClickListener(@Nullable View.OnClickListener listener);
}
