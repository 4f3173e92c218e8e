/*
 * Concrete binding for the connected layout: it maps ten view slots into the base fields and
 * otherwise binds nothing. Both listener setters only store their argument, so neither marks the
 * binding dirty nor touches a view; setVariable routes variable ids 3 and 2 to them. invalidateAll
 * sets flag 4 and requests a rebind. executeBindings just clears the flags, so hasPendingBindings
 * turns false after each pass.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

public class ConnectedBindingImpl extends ConnectedBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 9 by view id; slot 0, the root, is filled by mapBindings from the root's
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.lyt_title, 1);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.connectedLayout, 2);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.topImageConnected, 3);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.conntectedText, 4);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.device_name, 5);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.connectingLayout, 6);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.topImageConnecting, 7);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.connecting, 8);
        ConnectedBindingImpl.sViewsWithIds.put(R.id.btnSettings, 9);
    }

    public ConnectedBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // 10 slots: the root plus the nine id-mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10,
            ConnectedBindingImpl.sIncludes, ConnectedBindingImpl.sViewsWithIds));
    }

    private ConnectedBindingImpl(final DataBindingComponent bindingComponent, final View view,
        final Object[] array) {
        // Each base parameter takes the slot its id maps to; for example slot 9 (btnSettings)
        // becomes settingsButton and slot 1 (lyt_title) becomes titleLayout.
        super(bindingComponent, view, 0, (ImageButton) array[9], (RelativeLayout) array[2],
            (TextView) array[8], (RelativeLayout) array[6], (TextView) array[4],
            (TextView) array[5], (View) array[1], (ImageView) array[3], (ImageView) array[7]);
        // A temporary all-bits value, replaced by 4 when invalidateAll runs at the end of the
        // constructor.
        this.mDirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) array[0];
        // Clears the root's mapping tag now that the view has been found.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Schedules one binding pass; since that pass binds nothing, it only resets the flags.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean b = true;
        // Variable id 3 goes to the secondary setter and 2 to the primary. Other ids return false,
        // and a value of the wrong type throws ClassCastException.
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
        // Only stores the listener; no dirty bit or rebind follows, and no view receives it.
        this.primaryClickListener = primaryClickListener;
    }

    @Override
    public void setSecondaryClickListener(@Nullable final View.OnClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings has run.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any previous flags with 4, the only bit this class ever sets.
            this.mDirtyFlags = 4L;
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
        // Nothing is bound in this layout; only the dirty flags are cleared
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
