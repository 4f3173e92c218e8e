/*
 * Binds the welcome layout's one variable, the primary click listener, to the get-started button;
 * the other mapped views are only exposed through the base class. Setting the listener raises a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the lock
 * and puts the listener on the button through a reused wrapper.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * Concrete binding for welcome. The primary listener becomes the get-started button's click
 * listener.
 */
public class WelcomeBindingImpl extends WelcomeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and slot 1 the get-started button, both found by their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These views are found by id and go into slots 2 to 10 of the 11-slot array that the
        // constructor's casts read.
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.logoImage, 3);
        sViewsWithIds.put(R.id.welcomeTitle, 4);
        sViewsWithIds.put(R.id.subtitleText, 5);
        sViewsWithIds.put(R.id.bodyText, 6);
        sViewsWithIds.put(R.id.featuresLayout, 7);
        sViewsWithIds.put(R.id.lastText, 8);
        sViewsWithIds.put(R.id.footerText, 9);
        sViewsWithIds.put(R.id.privacyText, 10);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Created on the first bind that has a non-null listener, then reused, so the button keeps the
     * same wrapper object across rebinds.
     */
    private OnClickListenerImpl listenerWrapper;
    // 0x1: primary listener changed, 0x2: everything invalidated
    private long mDirtyFlags = -1L;

    public WelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 11 covers slots 0 to 10, all of which the casts below use.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private WelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[4], (ScrollView) bindings[2], (TextView) bindings[5],
                (TextView) bindings[6], (Button) bindings[1], (TextView) bindings[9], (TextView) bindings[10],
                (LinearLayout) bindings[7], (ImageView) bindings[3], (TextView) bindings[8]);
        // The tags only served mapBindings to find these views, so they are cleared once the views
        // are held. setRootTag then records this binding on the root.
        this.getStartedButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first executeBindings applies the listener even if none was ever
        // set; in that case the button gets null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Id 2 is the primary listener's variable id, the same id notifyPropertyChanged reports.
        // Any other id is refused with false.
        if (2 == variableId) {
            setPrimaryClickListener((View.OnClickListener) value);
            return true;
        }
        return false;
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
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        View.OnClickListener primaryClickListener = this.primaryClickListener;
        OnClickListenerImpl listener = null;
        // Mask 3 covers both the listener bit and the invalidate bit. Example:
        // setPrimaryClickListener(l) after a bind leaves the flags at 1, and 1 & 3 = 1, so the
        // wrapper now delegates to l and the button gets the wrapper.
        if ((dirtyFlags & 3L) != 0L && primaryClickListener != null) {
            if (listenerWrapper == null) {
                listenerWrapper = new OnClickListenerImpl();
            }
            listener = listenerWrapper.setListener(primaryClickListener);
        }
        // With a null listener the wrapper is not touched and listener stays null, so the button
        // loses its handler while the wrapper keeps its old delegate.
        if ((dirtyFlags & 3L) != 0L) {
            this.getStartedButton.setOnClickListener(listener);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener delegate;

        public OnClickListenerImpl setListener(View.OnClickListener clickListener) {
            this.delegate = clickListener;
            return clickListener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Reached only while the button holds this wrapper, which happens only after
            // setListener was given a non-null listener.
            this.delegate.onClick(view);
        }
    }
}
