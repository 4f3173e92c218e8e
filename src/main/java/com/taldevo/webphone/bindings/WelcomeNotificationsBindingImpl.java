/*
 * Binds the two click listeners of welcome_to_notifications to its two buttons. Each setter sets
 * its own dirty bit and requests a rebind. executeBindings takes the bits under the lock, clears
 * them, and rebinds only the buttons whose own bit or the invalidate bit is set, each through its
 * own reused wrapper.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * Concrete binding for welcome_to_notifications. Slot 0 is the root, slots 1 and 2 are the
 * buttons tagged binding_1 and binding_2; the two texts are found by id.
 */
public class WelcomeNotificationsBindingImpl extends WelcomeNotificationsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These two go into slots 3 and 4 of the five-slot array that the constructor reads.
        sViewsWithIds.put(R.id.subTitle, 3);
        sViewsWithIds.put(R.id.additionalInstructions, 4);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final Button firstButton;
    /**
     * One wrapper per button, made on that button's first bind and reused afterwards.
     */
    private OnClickListenerImpl primaryWrapper;
    private OnClickListenerImpl secondaryWrapper;
    // 0x1: primary listener changed, 0x2: secondary listener changed, 0x4: everything invalidated
    private long mDirtyFlags = -1L;

    public WelcomeNotificationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WelcomeNotificationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes to the base class as secondButton; slot 1 is kept here as firstButton.
        super(bindingComponent, root, 0, (Button) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
        this.secondButton.setTag(null);
        this.firstButton = (Button) bindings[1];
        this.firstButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first bind sets both buttons, whatever listeners exist so far.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Ids 2 and 3 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false and changes nothing.
        if (2 == variableId) {
            setPrimaryClickListener((View.OnClickListener) value);
        } else if (3 == variableId) {
            setSecondaryClickListener((View.OnClickListener) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPrimaryClickListener(@Nullable View.OnClickListener listener) {
        this.primaryClickListener = listener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSecondaryClickListener(@Nullable View.OnClickListener listener) {
        this.secondaryClickListener = listener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Mask 5 is primary (1) plus invalidate (4), and mask 6 is secondary (2) plus invalidate.
        // Example: setSecondaryClickListener(l) leaves the flags at 2; 2 & 5 = 0 skips the first
        // button, and 2 & 6 = 2 rebinds the second button to l.
        if ((dirtyFlags & 5L) != 0L) {
            if (primaryWrapper == null) {
                primaryWrapper = new OnClickListenerImpl();
            }
            // The wrapper is made even for a null listener. setListener then returns null and the
            // button's handler is removed.
            this.firstButton.setOnClickListener(primaryWrapper.setListener(primaryClickListener));
        }
        if ((dirtyFlags & 6L) != 0L) {
            if (secondaryWrapper == null) {
                secondaryWrapper = new OnClickListenerImpl();
            }
            this.secondButton.setOnClickListener(secondaryWrapper.setListener(secondaryClickListener));
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener delegate;

        /**
         * Called only from executeBindings; the value it returns is what the button then holds.
         */
        public OnClickListenerImpl setListener(View.OnClickListener clickListener) {
            this.delegate = clickListener;
            // A null listener yields null, so the button gets no handler.
            return clickListener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Reached only while the button holds this wrapper, and setListener returns the
            // wrapper only for a non-null delegate.
            this.delegate.onClick(view);
        }
    }
}
