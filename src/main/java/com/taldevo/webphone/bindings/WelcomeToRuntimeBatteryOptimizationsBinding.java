/*
 * Binds the battery-optimization welcome layout to its views and attaches a bindable click
 * listener to its button. Setting the listener marks bit 0 dirty and schedules a rebind.
 * executeBindings then takes and clears the flags under the object lock and installs the listener
 * on the button through one wrapper that is reused across passes. Invalidating everything sets bit
 * 1, which forces the same listener step.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public class WelcomeToRuntimeBatteryOptimizationsBinding extends WelcomeToRuntimeBatteryOptimizationsBindingBase {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
	// Each listed id gets a fixed slot in the five-entry bindings array. The root fills slot 0 and
	// the button fills slot 1 without an entry here.
	sViewsWithIds.put(R.id.top_image, 2);
	sViewsWithIds.put(R.id.mainTitle, 3);
	sViewsWithIds.put(R.id.subTitle, 4);
    }
    
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    private WelcomeToRuntimeBatteryOptimizationsBinding.ClickListenerWrapper listenerWrapper;
    
    // bit 0: clickListener changed, bit 1: everything invalidated
    private long mDirtyFlags = -1L;
    public WelcomeToRuntimeBatteryOptimizationsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
	this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
			 sIncludes, sViewsWithIds));
    }
    private WelcomeToRuntimeBatteryOptimizationsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
	// The arguments follow the parent constructor's order, not slot order: button 1, mainTitle 3,
	// subTitle 4, then topImage 2. With 0 local fields there is nothing observable to track, so
	// onFieldChange always returns false.
	super(bindingComponent, root, 0
		, (Button) bindings[1]
		, (TextView) bindings[3]
		, (TextView) bindings[4]
		, (ImageView) bindings[2]
		);
	button.setTag(null);
	rootLayout = (RelativeLayout) bindings[0];
	rootLayout.setTag(null);
	setRootTag(root);
	invalidateAll();
    }
    @Override
    public void invalidateAll() {
	synchronized(this) {
		    mDirtyFlags = 2;
	}
	// requestRebind only schedules the binding pass. The listener reaches the button when
	// executeBindings runs, not here.
	requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
	synchronized(this) {
	    if (mDirtyFlags != 0) {
		return true;
	    }
	}
	return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
	// An unknown id, for example 7, changes nothing and returns false so the caller knows this
	// binding has no such variable.
	boolean variableSet = true;
	// 2 is the variable id of clickListener
	if (2 == variableId) {
	    setClickListener((View.OnClickListener) variable);
	}
	else {
	    variableSet = false;
	}
	return variableSet;
    }
    
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
	this.mClickListener = ClickListener;
	synchronized(this) {
	    mDirtyFlags |= 1L;
	}
	notifyPropertyChanged(2);
	// Bit 0 is OR-ed in, so an invalidate-all still pending keeps bit 1 and the next pass sees
	// both bits.
	super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
	return false;
    }
    @Override
    protected void executeBindings() {
	long dirtyFlags = 0;
	synchronized(this) {
	    dirtyFlags = mDirtyFlags;
	    mDirtyFlags = 0;
	}
	View.OnClickListener clickListener = mClickListener;
	WelcomeToRuntimeBatteryOptimizationsBinding.ClickListenerWrapper clickListenerJavaLangObjectNull = null;
	// The wrapper is created on the first non-null listener and kept afterwards, so later passes
	// only swap the listener inside it. A null listener skips this step, and the button's click
	// listener is set to null below.
	if ((dirtyFlags & 0x3L) != 0 && clickListener != null) {
	    clickListenerJavaLangObjectNull = (this.listenerWrapper == null ? (this.listenerWrapper = new WelcomeToRuntimeBatteryOptimizationsBinding.ClickListenerWrapper()) : this.listenerWrapper).setListener(clickListener);
	}
	if ((dirtyFlags & 0x3L) != 0) {
	    this.button.setOnClickListener(clickListenerJavaLangObjectNull);
	}
    }
    // Listener Stub Implementations
    public static class ClickListenerWrapper implements View.OnClickListener {
	private View.OnClickListener listener;
	public WelcomeToRuntimeBatteryOptimizationsBinding.ClickListenerWrapper setListener(View.OnClickListener value) {
	    this.listener = value;
	    if (value == null) {
			return null;
	    }
	    return this;
	}
	@Override
	public void onClick(android.view.View arg0) {
		// Forwards the click to the current listener. The wrapper is only installed while that
		// listener is non-null.
		this.listener.onClick(arg0);
	}
    }
}
