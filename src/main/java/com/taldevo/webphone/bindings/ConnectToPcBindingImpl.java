/*
 * Concrete binding for connect_to_pc that copies the mapped views into the base fields and applies
 * the primary click listener to actionButton. A dirty-flag word records what changed:
 * setPrimaryClickListener sets bit 0x2 and requests a rebind, while invalidateAll sets 0x4.
 * executeBindings takes and clears the flags under the instance lock. It then installs a reused
 * OnClickListenerImpl wrapper on the button, or null when no listener is set. The secondary
 * listener is stored but never applied to a view here.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public class ConnectToPcBindingImpl extends ConnectToPcBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 9 of the array built by mapBindings. Slots 0 and 1 are absent,
     * so mapBindings must fill them from view tags, which the constructor clears afterward.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScrollView scrollView;
    private long mDirtyFlags;
    /**
     * Created on the first bind that has a non-null primary listener and reused afterwards, so
     * later rebinds only retarget it instead of allocating.
     */
    private OnClickListenerImpl clickListenerImpl;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.btnSettings, 2);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.mainTitle, 3);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.subTitle, 4);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.top_image, 5);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.laytFindQr, 6);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.whereToFindTxv, 7);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.visitWebsite, 8);
        ConnectToPcBindingImpl.sViewsWithIds.put(R.id.web_pc_address, 9);
    }

    public ConnectToPcBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // 10 is the slot count: the root, actionButton and the eight id-mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10,
            ConnectToPcBindingImpl.sIncludes, ConnectToPcBindingImpl.sViewsWithIds));
    }

    private ConnectToPcBindingImpl(final DataBindingComponent bindingComponent, final View view,
        final Object[] array) {
        // Each slot goes to the parameter its id maps to; for example slot 2 (btnSettings) becomes
        // settingsButton. Every cast must match the view type in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, view, 0, (ImageButton) array[2], (LinearLayout) array[6],
            (Button) array[1],
            (TextView) array[3], (TextView) array[4], (ImageView) array[5],
            (TextView) array[7],
            (TextView) array[8], (TextView) array[9]);
        // All bits are set only until invalidateAll below replaces them with the single flag 4.
        this.mDirtyFlags = -1L;
        // Clears the binding tags through which these two views were found during mapping.
        this.actionButton.setTag(null);
        (this.scrollView = (ScrollView) array[0]).setTag(null);
        // Tags the root view so the binding can be looked up from it later.
        this.setRootTag(view);
        // Guarantees the first binding pass sets the button's listener, or clears it when none has
        // been supplied.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean b = true;
        // Variable id 3 selects the secondary setter and 2 the primary. Any other id returns false
        // so the caller knows it was not handled; a value of the wrong type throws
        // ClassCastException.
        if (3 == n) {
            this.setSecondaryClickListener((View.OnClickListener) o);
        } else if (2 == n) {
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
            this.mDirtyFlags |= 0x2L;
        }
        // Notifies property-change observers under variable id 2, then schedules the rebind.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSecondaryClickListener(@Nullable final View.OnClickListener secondaryClickListener) {
        // Only stores the value: no dirty bit, notification or rebind follows, and executeBindings
        // never reads it.
        this.secondaryClickListener = secondaryClickListener;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a binding pass clears the flags, and true again after
            // each setPrimaryClickListener call.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x2 bit is dropped; 4 alone still passes the
            // 0x6 mask in executeBindings.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are bound, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and zeroing in one locked step means a listener set during the pass raises
        // a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final View.OnClickListener primaryClickListener = this.primaryClickListener;
        OnClickListenerImpl listener = null;
        // 0x2: primary listener changed, 0x4: everything invalidated
        final long changed = dirtyFlags & 0x6L;
        // Example: flags 0x4 with a non-null listener give changed 0x4, so the wrapper is
        // prepared; flags 0 skip both blocks and leave the button untouched.
        if (changed != 0L && primaryClickListener != null) {
            OnClickListenerImpl clickListenerImpl = this.clickListenerImpl;
            if (clickListenerImpl == null) {
                clickListenerImpl = new OnClickListenerImpl();
                this.clickListenerImpl = clickListenerImpl;
            }
            listener = clickListenerImpl.setListener(primaryClickListener);
        }
        // With a null primary listener, listener stays null and the button's click listener is
        // removed.
        if (changed != 0L) {
            this.actionButton.setOnClickListener(listener);
        }
    }

    /**
     * Forwarding wrapper, so one OnClickListener instance can stay on the button while its target
     * is swapped.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener listener;

        /**
         * Returns null for a null target, so the caller installs no listener rather than a wrapper
         * that would forward to null.
         */
        public OnClickListenerImpl setListener(final View.OnClickListener listener) {
            this.listener = listener;
            OnClickListenerImpl onClickListenerImpl;
            if (listener == null) {
                onClickListenerImpl = null;
            } else {
                onClickListenerImpl = this;
            }
            return onClickListenerImpl;
        }

        @Override
        public void onClick(final View view) {
            // Calls whichever target setListener stored most recently.
            this.listener.onClick(view);
        }
    }
}
