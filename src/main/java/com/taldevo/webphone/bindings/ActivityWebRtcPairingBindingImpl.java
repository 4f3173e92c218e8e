/*
 * Connects the pairing screen's click listener to its one clickable image, and locates the
 * layout's views when the binding is built. The public constructor asks the data binding library
 * to collect the layout's views into a twelve-slot array, using sViewsWithIds for slots 2 to 11.
 * It passes that array to the private constructor, which hands the views to the base class. A
 * listener change sets a dirty bit and requests a rebind. executeBindings later takes and clears
 * the bits under the object's lock, then applies the listener through a reused OnClickListenerImpl
 * wrapper.
 */
package com.taldevo.webphone.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class ActivityWebRtcPairingBindingImpl extends ActivityWebRtcPairingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Wrapper reused across rebinds, so a new object is made only the first time a non-null
     * listener is bound.
     */
    private OnClickListenerImpl mOldListener;
    /**
     * Bit value 1 marks a listener change and 2 marks a full invalidation. Starting at -1 sets
     * every bit, so the binding counts as pending from creation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final ImageView clickableImage;

    static {
        // Maps each view id to its slot in the bindings array. Slots 0 and 1, the root layout and
        // the clickable image, have no entry here and are found by their binding tags.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.taldevo.alienware.mobileconnectng.R.id.qrdecoderview, 2);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.qrHeader, 3);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.qrCodeDialog, 4);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.whereToFindTxv, 5);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.dialogVisitWebsite, 6);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.dialogWeb_pc_address, 7);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.dialogGotIt, 8);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.qrBrackets, 9);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.qr_not_found_alert, 10);
        sViewsWithIds.put(com.taldevo.alienware.mobileconnectng.R.id.qr_not_found_alert_text, 11);
    }

    public ActivityWebRtcPairingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, covering slots 0 to 11 read by the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        // Only variable id 1 is handled. Any other id returns false so the caller knows the value
        // was ignored, and a value of the wrong type makes the cast throw ClassCastException.
        if (1 == variableId) {
            setClickListener((View.OnClickListener) value);
            return handled;
        }
        handled = false;
        return handled;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener listener) {
        this.clickListener = listener;
        // The flag is changed under the object's lock because executeBindings reads and clears it
        // under the same lock.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Tells property observers that variable 1 changed, then schedules executeBindings through
        // requestRebind instead of running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Assigning 2 rather than OR-ing still forces a rebind, because executeBindings acts
            // on either of the low two bits.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means a change made while bindings run
        // sets a new bit and is picked up by the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OnClickListenerImpl listener = null;
        View.OnClickListener clickListener = this.clickListener;
        // Example: after setClickListener alone the flags are 1, and 1 & 3 = 1, so the listener is
        // rebound. After invalidateAll, 2 & 3 = 2 gives the same result, and flags of 0 skip the
        // image entirely.
        long dirtyBits = dirtyFlags & 3L;
        // A null listener skips the wrapper and leaves listener null, so the image's click handler
        // is cleared below.
        if (dirtyBits != 0L && clickListener != null) {
            OnClickListenerImpl mOldListener = this.mOldListener;
            if (mOldListener == null) {
                mOldListener = new OnClickListenerImpl();
                this.mOldListener = mOldListener;
            }
            listener = mOldListener.setListener(clickListener);
        }
        if (dirtyBits != 0L) {
            // The image receives the wrapper, not the caller's listener, so later rebinds only
            // swap the wrapper's delegate.
            this.clickableImage.setOnClickListener(listener);
        }
    }

    private ActivityWebRtcPairingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots follow the base constructor's parameter order. For example, slot 8 becomes
        // dialogGotIt and slot 2 the QR reader view.
        super(bindingComponent, root, 0, (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[7], (LinearLayout) bindings[9],
                (LinearLayout) bindings[4], (LinearLayout) bindings[3], (LinearLayout) bindings[10], (TextView) bindings[11],
                (QRCodeReaderView) bindings[2], (TextView) bindings[5]);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the binding tag once the view has been mapped. setRootTag below then ties the
        // root view to this binding.
        this.rootLayout.setTag(null);
        this.clickableImage = (ImageView) bindings[1];
        this.clickableImage.setTag(null);
        setRootTag(root);
        // Invalidating last queues a first pass that applies the current listener, still null at
        // this point, to the image.
        invalidateAll();
    }

    /**
     * Forwards each click to the delegate. setListener returns this wrapper only when the new
     * delegate is non-null, and null otherwise.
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
