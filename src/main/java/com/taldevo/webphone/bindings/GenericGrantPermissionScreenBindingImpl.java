/*
 * Concrete binding for generic_grant_permission_screen that fills the base view fields from a
 * ten-slot mapped array and applies the primary click listener to actionButton. Setting the
 * listener sets dirty bit 0x1, notifies observers and requests a rebind; invalidateAll sets 0x2
 * instead. executeBindings snapshots and clears the flags under the instance lock. When either bit
 * was set, it installs a reused OnClickListenerImpl wrapper on the button, or null when no
 * listener is set.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public class GenericGrantPermissionScreenBindingImpl extends
    GenericGrantPermissionScreenBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 9. Slot 0 (root) and slot 1 (actionButton) are absent, so
     * mapBindings fills them from view tags, which the constructor then clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;
    /**
     * Made on the first bind that has a non-null listener and reused afterwards, so rebinds only
     * retarget it.
     */
    private OnClickListenerImpl clickListenerImpl;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.top_image, 2);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.mainTitle, 3);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.subTitle, 4);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.outOf, 5);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.privacyLayout, 6);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.privacyImage, 7);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.topPrivacyText, 8);
        GenericGrantPermissionScreenBindingImpl.sViewsWithIds.put(R.id.bottomPrivacyText, 9);
    }

    public GenericGrantPermissionScreenBindingImpl(@Nullable final DataBindingComponent bindingComponent,
        @NonNull final View view) {
        // 10 is the slot count: root, action button and the eight id-mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10,
            GenericGrantPermissionScreenBindingImpl.sIncludes,
            GenericGrantPermissionScreenBindingImpl.sViewsWithIds));
    }

    private GenericGrantPermissionScreenBindingImpl(final DataBindingComponent bindingComponent,
        final View view,
        final Object[] array) {
        // Slots go to parameters by the id table; for example slot 9 (bottomPrivacyText) comes
        // first and slot 8 (topPrivacyText) last. Every cast must match the layout's view type, or
        // construction throws ClassCastException.
        super(bindingComponent, view, 0, (AppCompatTextView) array[9], (Button) array[1],
            (TextView) array[3], (TextView) array[5], (ImageView) array[7],
            (RelativeLayout) array[6],
            (TextView) array[4], (ImageView) array[2], (AppCompatTextView) array[8]);
        // All bits are set until invalidateAll at the end of the constructor replaces them with 2.
        this.mDirtyFlags = -1L;
        // Removes the binding tag through which this button was mapped.
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) array[0];
        this.rootLayout.setTag(null);
        // Tags the root so the binding can be looked up from it later.
        this.setRootTag(view);
        // Ensures the first pass sets the button's listener, or clears it if none was given.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean b = true;
        // Only variable id 2 is handled. Any other id returns false, and a non-listener value
        // throws ClassCastException.
        if (2 == n) {
            this.setPrimaryClickListener((View.OnClickListener) o);
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public void setPrimaryClickListener(@Nullable final View.OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
        // Locked because executeBindings reads and zeroes the same flag word.
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Notifies property-change observers under id 2, then schedules the rebind.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until the next binding pass clears the flags.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns, dropping a pending 0x1; 2 alone still passes the 0x3 mask, so the listener
            // is applied anyway.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // Returns false because no observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen together, so a listener set mid-pass raises a new bit for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final View.OnClickListener primaryClickListener = this.primaryClickListener;
        OnClickListenerImpl listener = null;
        // 0x1: primary listener changed, 0x2: everything invalidated
        final long changed = dirtyFlags & 0x3L;
        // Example: flags 0x1 with a listener give changed 0x1 and the wrapper is retargeted; flags
        // 0 skip both blocks and leave the button as it was.
        if (changed != 0L && primaryClickListener != null) {
            OnClickListenerImpl clickListenerImpl = this.clickListenerImpl;
            if (clickListenerImpl == null) {
                clickListenerImpl = new OnClickListenerImpl();
                this.clickListenerImpl = clickListenerImpl;
            }
            listener = clickListenerImpl.setListener(primaryClickListener);
        }
        // When the listener is null, this removes the button's click listener rather than leaving
        // an earlier wrapper in place.
        if (changed != 0L) {
            this.actionButton.setOnClickListener(listener);
        }
    }

    /**
     * Forwarding wrapper that lets the same instance stay on the button while its target changes.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener listener;

        public OnClickListenerImpl setListener(final View.OnClickListener listener) {
            this.listener = listener;
            OnClickListenerImpl onClickListenerImpl;
            // Returns null for a null target, so no wrapper forwarding to null gets installed.
            if (listener == null) {
                onClickListenerImpl = null;
            } else {
                onClickListenerImpl = this;
            }
            return onClickListenerImpl;
        }

        @Override
        public void onClick(final View view) {
            // Forwards to the target most recently passed to setListener.
            this.listener.onClick(view);
        }
    }
}
