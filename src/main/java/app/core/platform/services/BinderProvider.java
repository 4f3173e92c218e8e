package app.core.platform.services;

import android.os.IInterface;

/**
 * A component that serves its work to other processes through one binder interface.
 */
public interface BinderProvider {
    IInterface getBinder();
}
