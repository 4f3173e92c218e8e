/*
 * Defines the Binder contract through which notification posted and removed events are pushed to a
 * listener, with a stub that decodes them and a proxy that encodes them. Each event carries one
 * NotificationProperty that may be null, so both sides send a 1 or 0 marker before it. The proxy
 * and stub must agree on the interface token and on the codes, 1 for posted and 2 for removed. A
 * process-wide default implementation can take events the remote side reports as unhandled.
 */
package com.taldevo.common.services.notifications;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationListenerCallback extends IInterface {
   void onNotificationPosted(final NotificationProperty notificationProperty) throws RemoteException;

   void onNotificationRemoved(final NotificationProperty notificationProperty) throws RemoteException;

    public abstract static class NotificationListenerCallbackStub extends Binder implements NotificationListenerCallback {
        /**
         * Token that the proxy writes first and that the stub checks before reading an event, so
         * parcels meant for another interface are rejected.
         */
        private static final String DESCRIPTOR = "com.taldevo.common.services.notifications.INotificationListenerCallback";
        /**
         * Must match the literal codes the proxy passes to transact and the stub tests in
         * onTransact.
         */
        static final int TRANSACTION_onNotificationPosted = 1;
        static final int TRANSACTION_onNotificationRemoved = 2;

        public NotificationListenerCallbackStub() {
            // Registers this object as the local interface, so asInterface returns it directly to
            // callers in the same process.
            this.attachInterface(this, "com.taldevo.common.services.notifications.INotificationListenerCallback");
        }

        /**
         * Returns null for a null binder and the local object for a same-process binder; otherwise
         * it wraps the binder in a new proxy.
         */
        public static NotificationListenerCallback asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface queryLocalInterface = obj.queryLocalInterface("com.taldevo.common.services.notifications.INotificationListenerCallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof NotificationListenerCallback) {
                return (NotificationListenerCallback)queryLocalInterface;
            }
            return new NotificationListenerCallback.NotificationListenerCallbackStub.NotificationListenerCallbackProxy(obj);
        }

        public static NotificationListenerCallback getDefaultImpl() {
            return NotificationListenerCallback.NotificationListenerCallbackStub.NotificationListenerCallbackProxy.defaultImpl;
        }

        /**
         * Accepts only the first non-null implementation and returns true once. Every later call
         * returns false without changing it.
         */
        public static boolean setDefaultImpl(final NotificationListenerCallback defaultImpl) {
            if (NotificationListenerCallback.NotificationListenerCallbackStub.NotificationListenerCallbackProxy.defaultImpl == null && defaultImpl != null) {
                NotificationListenerCallback.NotificationListenerCallbackStub.NotificationListenerCallbackProxy.defaultImpl = defaultImpl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches code 1 to onNotificationPosted and code 2 to onNotificationRemoved. The
         * interface transaction gets the descriptor string, and any other code goes to Binder's
         * default handling, which makes the caller's transact return false.
         */
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            if (n != 1) {
                if (n != 2) {
                    // 1598968902 is the interface transaction: reply with the descriptor
                    if (n != 1598968902) {
                        return super.onTransact(n, parcel, parcel2, n2);
                    }
                    parcel2.writeString("com.taldevo.common.services.notifications.INotificationListenerCallback");
                    return true;
                }
                else {
                    parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListenerCallback");
                    NotificationProperty notificationProperty;
                    // A zero marker means the sender passed null, so no NotificationProperty is
                    // read and null reaches the implementation.
                    if (parcel.readInt() != 0) {
                        notificationProperty = NotificationProperty.CREATOR.createFromParcel(parcel);
                    }
                    else {
                        notificationProperty = null;
                    }
                    this.onNotificationRemoved(notificationProperty);
                    // Written after the implementation returns, so an exception thrown by it skips
                    // this header.
                    parcel2.writeNoException();
                    return true;
                }
            }
            else {
                parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListenerCallback");
                NotificationProperty notificationProperty2;
                if (parcel.readInt() != 0) {
                    notificationProperty2 = NotificationProperty.CREATOR.createFromParcel(parcel);
                }
                else {
                    notificationProperty2 = null;
                }
                this.onNotificationPosted(notificationProperty2);
                parcel2.writeNoException();
                return true;
            }
        }

        private static class NotificationListenerCallbackProxy implements NotificationListenerCallback {
            /**
             * Fallback shared by all callback proxies in the process, used only when transact
             * returns false.
             */
            public static NotificationListenerCallback defaultImpl;
            private IBinder remote;

            NotificationListenerCallbackProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.taldevo.common.services.notifications.INotificationListenerCallback";
            }

            @Override
            public void onNotificationPosted(final NotificationProperty notificationProperty) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListenerCallback");
                    if (notificationProperty != null) {
                        obtain.writeInt(1);
                        // Flag 0 marks an argument write; the stub reads it back with the same
                        // creator after the 1 marker.
                        notificationProperty.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    // The call is synchronous: transact waits for the listener's reply before
                    // readException runs or the fallback is tried.
                    if (!remote.transact(1, obtain, obtain2, 0) && NotificationListenerCallback.NotificationListenerCallbackStub.getDefaultImpl() != null) {
                        NotificationListenerCallback.NotificationListenerCallbackStub.getDefaultImpl().onNotificationPosted(notificationProperty);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    // Both pooled parcels are recycled on every exit, including the fallback
                    // return and exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onNotificationRemoved(final NotificationProperty notificationProperty) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListenerCallback");
                    if (notificationProperty != null) {
                        obtain.writeInt(1);
                        notificationProperty.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(2, obtain, obtain2, 0) && NotificationListenerCallback.NotificationListenerCallbackStub.getDefaultImpl() != null) {
                        NotificationListenerCallback.NotificationListenerCallbackStub.getDefaultImpl().onNotificationRemoved(notificationProperty);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    class NotificationListenerCallbackDefault implements NotificationListenerCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onNotificationPosted(final NotificationProperty notificationProperty) throws RemoteException {
        }

        @Override
        public void onNotificationRemoved(final NotificationProperty notificationProperty) throws RemoteException {
        }
    }
}
