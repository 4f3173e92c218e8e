/*
 * Defines a key-to-Bundle cache that can be called across processes through Android Binder. Stub
 * is the receiving side: it decodes each incoming transaction from a Parcel, calls the matching
 * method on the implementation and writes the result back. Proxy is the calling side: it writes
 * the interface token, key and optional Bundle into a Parcel and sends it through the remote
 * IBinder. When the remote does not handle a call, Proxy falls back to a shared default
 * implementation. Both sides must write and read fields in the same order for each transaction
 * code. NullCache is an implementation that stores nothing.
 */
package app.cache;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICache extends IInterface {

    boolean contains(String key) throws RemoteException;

    void put(String key, Bundle value) throws RemoteException;

    abstract Bundle get(String key) throws RemoteException;

    abstract class Stub extends Binder implements ICache {
        /**
         * Proxy writes this token first and onTransact checks it with enforceInterface, so both
         * ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.taldevo.common.services.cache.ICache";

        /**
         * Transaction codes shared by Stub and Proxy; any code Stub does not recognise is passed
         * to Binder's own onTransact.
         */
        static final int TRANSACTION_get = 1;

        static final int TRANSACTION_put = 2;

        static final int TRANSACTION_contains = 3;

        public Stub() {
            // Registering the local interface lets asInterface, called in the same process, return
            // this object directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICache asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process, so a
            // same-process caller skips parcelling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICache))) {
                return ((ICache) iin);
            }
            return new ICache.Stub.Proxy(obj);
        }

        public static ICache getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; a later call or a null argument returns
         * false and leaves the default unchanged.
         */
        public static boolean setDefaultImpl(ICache impl) {
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_get: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Bundle _result = this.get(_arg0);
                    reply.writeNoException();
                    // A nullable Bundle is sent as an int flag followed by the Bundle's contents
                    // when the flag is 1, or the flag 0 alone, and the reader must check the flag
                    // before decoding.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_put: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = (Bundle) (Bundle.CREATOR.createFromParcel(data));
                    } else {
                        _arg1 = null;
                    }
                    // Nothing is written to reply here because Proxy sends put one-way with no
                    // reply parcel.
                    this.put(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_contains: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.contains(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICache {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public static ICache defaultImpl;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle get(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // transact returns false when the remote does not handle this code; only then
                    // is the default implementation, if one is set, asked instead.
                    boolean _status = remote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().get(key);
                    }
                    // Reads the status header written by writeNoException on the other side and
                    // rethrows any exception the remote recorded, before the result is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = (Bundle) (Bundle.CREATOR.createFromParcel(_reply));
                    } else {
                        _result = null;
                    }
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean contains(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = remote.transact(Stub.TRANSACTION_contains, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().contains(key);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void put(String key, Bundle value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    if ((value != null)) {
                        _data.writeInt(1);
                        value.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote to run put,
                    // so no result or remote exception comes back.
                    boolean _status = remote.transact(Stub.TRANSACTION_put, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().put(key, value);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * contains is always false, get and asBinder always return null, and put discards its
     * arguments.
     */
    class NullCache implements ICache {

        @Override
        public boolean contains(String key) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle get(String key) throws RemoteException {
            return null;
        }

        @Override
        public void put(String key, Bundle value) throws RemoteException {

        }
    }
}
