package com.taldevo.common.services.notifications;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationActionCallback extends IInterface {
    void onResult(boolean success) throws RemoteException;

    /**
     * Receiving side: subclass and implement onResult in the process that gets the callback.
     */
    static abstract class Stub extends Binder implements com.taldevo.common.services.notifications.INotificationActionCallback {
        private static final java.lang.String DESCRIPTOR = "com.taldevo.common.services.notifications.INotificationActionCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process, which
            // skips parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.taldevo.common.services.notifications.INotificationActionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // In the same process the object itself is returned; otherwise a Proxy marshals
                // calls over the binder.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface == null || !(iInterface instanceof INotificationActionCallback)) {
                    iInterface = new Proxy(binder);
                }
                return (INotificationActionCallback) iInterface;
            }
        }

        public static INotificationActionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Set at most once. A second call or a null argument changes nothing and returns false.
         */
        public static boolean setDefaultImpl(INotificationActionCallback iNotificationActionCallback) {
            if (Proxy.sDefaultImpl == null && iNotificationActionCallback != null) {
                Proxy.sDefaultImpl = iNotificationActionCallback;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onResult) {
                // Other unknown codes go to Binder. This one only answers with the descriptor.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws if the caller wrote a different interface token.
            data.enforceInterface(DESCRIPTOR);
            // The boolean crosses as an int: any non-zero value is true, matching the 1 or 0 the
            // Proxy writes.
            boolean success = data.readInt() != 0;
            onResult(success);
            // Lets the caller's readException return without error.
            reply.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements INotificationActionCallback {
            public static INotificationActionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    // Fall back to the default implementation when the remote call is not handled
                    if (!this.mRemote.transact(TRANSACTION_onResult, data, reply, 0) && INotificationActionCallback.Stub.getDefaultImpl() != null) {
                        INotificationActionCallback.Stub.getDefaultImpl().onResult(success);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    // Parcels come from a pool and go back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation; asBinder is null because no binder backs it.
     */
    class DefaultImpl implements INotificationActionCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(boolean success) throws RemoteException {
        }
    }
}
