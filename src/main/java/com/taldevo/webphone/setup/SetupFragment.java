/*
 * Base fragment that holds its SetupState weakly, so the fragment does not keep that state alive.
 */
package com.taldevo.webphone.setup;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class SetupFragment extends Fragment {
    protected WeakReference<SetupState> host;

    public void setHost(SetupState host) {
        this.host = new WeakReference<>(host);
    }
}
