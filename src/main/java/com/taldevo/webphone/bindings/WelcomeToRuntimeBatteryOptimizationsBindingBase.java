/*
 * Declares the views and the bindable click listener used by the battery-optimization welcome
 * screen binding, and provides static factories that inflate the layout or bind an existing view.
 * Subclasses supply setClickListener and the binding pass. Overloads without a component pass the
 * default data binding component, and every path ends in inflateInternal or the framework bind
 * call with the result cast to this type.
 */
package com.taldevo.webphone.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public abstract class WelcomeToRuntimeBatteryOptimizationsBindingBase extends ViewDataBinding {
    /**
     * Written by the subclass setter and read by getClickListener. The Bindable annotation exposes
     * it as a property whose changes notifyPropertyChanged reports.
     */
    @Bindable
    protected View.OnClickListener mClickListener;
    
    // views
    @NonNull
    public final Button button;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final ImageView topImage;
    
    //getters and setters
    public abstract void setClickListener(@Nullable View.OnClickListener ClickListener);
    @Nullable
    public View.OnClickListener getClickListener() {
	return mClickListener;
    }
    protected WelcomeToRuntimeBatteryOptimizationsBindingBase(Object bindingComponent, View root,
	int localFieldCount, Button button, TextView mainTitle, TextView subTitle, ImageView topImage
	) {
	// The views are final and assigned only here, so they must already be resolved from the
	// inflated layout when this runs.
	super(bindingComponent, root, localFieldCount);
	    this.button = button;
	    this.mainTitle = mainTitle;
	    this.subTitle = subTitle;
	    this.topImage = topImage;
	
    }
    @NonNull
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase inflate(@NonNull LayoutInflater inflater) {
	return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
	return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component
    ) {
	return (WelcomeToRuntimeBatteryOptimizationsBindingBase) inflateInternal(inflater, R.layout.welcome_to_runtime_battery_optimizations, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
	// A null parent with attachToRoot false returns a detached view tree, so the caller must add
	// the root view itself.
	return (WelcomeToRuntimeBatteryOptimizationsBindingBase)inflateInternal(inflater, R.layout.welcome_to_runtime_battery_optimizations, null, false, component
		);
    }
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase bind(@NonNull View view) {
	return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WelcomeToRuntimeBatteryOptimizationsBindingBase bind(@NonNull View view, @Nullable Object component) {
	// Binds the view against the welcome_to_runtime_battery_optimizations layout id and casts the
	// result to this base type.
	return (WelcomeToRuntimeBatteryOptimizationsBindingBase)bind(component, view, R.layout.welcome_to_runtime_battery_optimizations);
    }
}
