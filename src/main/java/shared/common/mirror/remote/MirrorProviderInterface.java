/*
 * Binder interface written by hand in the form the aidl tool generates for:
 *
 *   package shared.common.mirror.remote;
 *   interface MirrorProviderInterface {
 *       boolean canRequestPermission();
 *       void interruptRequest();
 *       void onFailure(int resultCode);
 *       void onSuccess(int resultCode, in Intent data);
 *   }
 *
 * The requester (webrtc MirroringPermissionManager) implements the Stub; MirrorProviderActivity
 * calls it through Stub.asInterface with the screen-capture consent result.
 */
package shared.common.mirror.remote;

/**
 * Every method declares RemoteException, because a call made through Proxy runs as a Binder
 * transaction into another process, and that transaction can fail or find the other process gone.
 */
public interface MirrorProviderInterface extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements MirrorProviderInterface {
        /**
         * Proxy writes this string as the interface token at the start of each call, and the stub
         * checks it with enforceInterface, so both processes must use exactly the same string.
         */
        private static final java.lang.String DESCRIPTOR = "shared.common.mirror.remote.MirrorProviderInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which lets
            // queryLocalInterface in asInterface hand the object back directly when the caller
            // lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an MirrorProviderInterface interface, generating a proxy if
         * needed.
         */
        public static MirrorProviderInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the stub's own process the binder is the Stub itself, so it is returned as is and
            // calls stay plain Java calls with no parcels; in any other process
            // queryLocalInterface gives null and a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof MirrorProviderInterface))) {
                return ((MirrorProviderInterface) iin);
            }
            return new MirrorProviderInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Each case reads arguments in the exact order Proxy writes them.
            // INTERFACE_TRANSACTION answers a descriptor query, and codes with no case go to
            // Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_canRequestPermission: {
                    // enforceInterface reads the token Proxy wrote first and throws if it is not
                    // DESCRIPTOR, so a parcel meant for another interface is refused before any
                    // argument is read.
                    data.enforceInterface(descriptor);
                    boolean _result = this.canRequestPermission();
                    // writeNoException must come before the result, because Proxy's readException
                    // consumes that header before it calls readInt; the boolean then travels as 1
                    // or 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_interruptRequest: {
                    data.enforceInterface(descriptor);
                    this.interruptRequest();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    android.content.Intent _arg1;
                    // A leading int says whether an Intent follows. For example, onSuccess(-1,
                    // null) arrives as the ints -1 and 0, so the Intent stays null and nothing
                    // more is read.
                    if ((0 != data.readInt())) {
                        _arg1 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy is the caller's view of a remote stub: each method packs its arguments into a
         * parcel, sends it with transact and unpacks the reply.
         */
        private static class Proxy implements MirrorProviderInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean canRequestPermission() throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a two-way call, so transact blocks until the stub's
                    // onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_canRequestPermission, _data, _reply, 0);
                    // readException rethrows in this process any exception the stub wrote into the
                    // reply instead of writeNoException.
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void interruptRequest() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_interruptRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int resultCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    mRemote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess(int resultCode, android.content.Intent data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    // The Intent is written only after a flag of 1, and a null Intent is sent as a
                    // single 0; the stub relies on this layout to rebuild it.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION in method order. Stub and Proxy
         * share these constants, so both processes must agree on the same numbering.
         */
        static final int TRANSACTION_canRequestPermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_interruptRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    public boolean canRequestPermission() throws android.os.RemoteException;

    public void interruptRequest() throws android.os.RemoteException;

    public void onFailure(int resultCode) throws android.os.RemoteException;

    /**
     * data may be null; it crosses the process boundary as a flag int, followed by the Intent's
     * own parcel form when it is present.
     */
    public void onSuccess(int resultCode, android.content.Intent data) throws android.os.RemoteException;
}
