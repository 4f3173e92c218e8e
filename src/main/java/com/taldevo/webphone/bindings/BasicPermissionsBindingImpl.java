/*
 * Routes the permissions screen's click listener to its action button, and maps the layout's views
 * when the binding is constructed. The public constructor has the data binding library collect ten
 * views into an array, indexed through sViewsWithIds for slots 2 to 9. The private constructor
 * hands them to the base class in its parameter order. Setting the listener marks a dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the object's lock and
 * installs the listener on the button through a reused OnClickListenerImpl.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BasicPermissionsBindingImpl extends BasicPermissionsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 0 and 1, the root layout and the action button, have no id entry and are located
        // by their binding tags instead.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.taldevo.alienware.mobileconnectng.R.id.mainTitle, 2);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.motivationText, 3);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.explanationText, 4);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.top_image, 5);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.privacyLayout, 6);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.privacyImage, 7);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.topPrivacyText, 8);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.bottomPrivacyText, 9);
    }

    /**
     * Reused wrapper around the caller's listener, created on the first bind with a non-null
     * listener.
     */
    private OnClickListenerImpl mOldListener;
    /**
     * Bit value 1 means the listener changed and 2 means everything was invalidated. The value -1
     * sets all bits, so a new binding starts out pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public BasicPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size, for slots 0 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled;
        // Variable id 2 is the only one this binding accepts. Other ids are reported as not
        // handled by returning false.
        if (2 == variableId) {
            setClickListener((View.OnClickListener) value);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener listener) {
        this.clickListener = listener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Reports variable 2 as changed to property observers before scheduling the rebind that
        // applies it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true whenever any dirty bit remains, including the all-ones start value before
        // the first pass.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting with 2 discards other pending bits. The listener is still rebound,
            // because executeBindings acts on either bit.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and reset in one locked step, so a concurrent setClickListener lands
            // in the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        View.OnClickListener clickListener = this.clickListener;
        OnClickListenerImpl listener = null;
        // For example, flags of -1 give -1 & 3 = 3, which is non-zero, so the first pass binds.
        // Flags of 0 skip the button entirely.
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L && clickListener != null) {
            OnClickListenerImpl mOldListener = this.mOldListener;
            if (mOldListener == null) {
                mOldListener = new OnClickListenerImpl();
                this.mOldListener = mOldListener;
            }
            listener = mOldListener.setListener(clickListener);
        }
        if (dirtyBits != 0L) {
            // With a null listener this passes null and removes any click handler from the button.
            this.actionButton.setOnClickListener(listener);
        }
    }

    private BasicPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes actionButton and slot 9 bottomPrivacyText, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[9], (TextView) bindings[4], (Button) bindings[1], (TextView) bindings[2],
                (ScrollView) bindings[3], (ImageView) bindings[7], (RelativeLayout) bindings[6], (ImageView) bindings[5],
                (AppCompatTextView) bindings[8]);
        // actionButton is only assigned once the super call returns, so its binding tag is cleared
        // here rather than earlier.
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidating last queues a first pass that applies the listener, still null, to the
        // button.
        invalidateAll();
    }

    /**
     * Delegates each click to the wrapped listener. setListener returns this wrapper only when
     * that listener is non-null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener delegate;

        public OnClickListenerImpl setListener(View.OnClickListener clickListener) {
            this.delegate = clickListener;
            return clickListener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.delegate.onClick(view);
        }
    }
}
