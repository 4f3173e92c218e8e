/*
 * Defines a Binder IPC contract for querying a service about notifications and acting on them by
 * key, together with the classes that carry calls across processes. A caller gets an instance from
 * asInterface. It returns the service object itself when that lives in the same process, and
 * otherwise wraps the binder in a proxy that packs each call into a Parcel. The stub's onTransact
 * unpacks the same fields in the same order and calls the method a subclass implements. Both sides
 * must agree on codes, token and field order; a process-wide default implementation can take calls
 * the remote side reports as unhandled.
 */
package com.taldevo.common.services.notifications;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationListener extends IInterface {
   int getCountForKey(final String key) throws RemoteException;

   Uri getUriForKey(final String key) throws RemoteException;

   void registerCallback(final IBinder binder) throws RemoteException;

   void cancelNotification(final String key) throws RemoteException;

   void dismissNotification(final String key) throws RemoteException;

   /**
    * The entry and the callback may both be null. The proxy sends a 0 marker or a null binder for
    * them, and the stub rebuilds null on the receiving side.
    */
   void replyToNotification(final String key, final boolean dismissOnActionTriggered, final NotificationEntry entry, final INotificationActionCallback callback) throws RemoteException;

   /**
    * A null callback is sent as a null binder, and the stub's asInterface turns that back into
    * null before calling the implementation.
    */
   void fetchNotificationInfo(final String key, final int maxPreviewWidth, final boolean extractColors, final String fullQuality, final INotificationActionCallback callback) throws RemoteException;

   void connect() throws RemoteException;

   void disconnect() throws RemoteException;

   /**
    * Stub and proxy carry the array with writeTypedArray and createTypedArray. A null array
    * therefore arrives as null, not as an empty array.
    */
   NotificationProperty[] getActiveNotifications() throws RemoteException;

   NotificationRanking getNotification(final String key) throws RemoteException;

    public abstract static class NotificationListenerStub extends Binder implements NotificationListener {
        /**
         * Interface token that every proxy call writes first and that enforceInterface checks in
         * onTransact. A caller and service holding different strings fail that check instead of
         * running a method.
         */
        private static final String DESCRIPTOR = "com.taldevo.common.services.notifications.INotificationListener";
        /**
         * Codes shared by the proxy's transact calls and the stub's switch. Changing a number on
         * only one side sends calls to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_connect = 1;
        static final int TRANSACTION_getActiveNotifications = 2;
        static final int TRANSACTION_disconnect = 3;
        static final int TRANSACTION_getCountForKey = 4;
        static final int TRANSACTION_getNotification = 5;
        static final int TRANSACTION_getUriForKey = 6;
        static final int TRANSACTION_registerCallback = 7;
        static final int TRANSACTION_cancelNotification = 8;
        static final int TRANSACTION_dismissNotification = 9;
        static final int TRANSACTION_fetchNotificationInfo = 10;
        static final int TRANSACTION_replyToNotification = 11;

        public NotificationListenerStub() {
            // Registering this object under the descriptor makes queryLocalInterface return it,
            // which lets asInterface skip Parcel marshalling for callers in the same process.
            this.attachInterface(this, "com.taldevo.common.services.notifications.INotificationListener");
        }

        /**
         * A null binder gives null. A binder owned by this process whose local interface is a
         * NotificationListener is returned as is. Any other binder is wrapped in a new proxy, so
         * repeated calls with one remote binder yield distinct proxy objects.
         */
        public static NotificationListener asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface queryLocalInterface = obj.queryLocalInterface("com.taldevo.common.services.notifications.INotificationListener");
            if (queryLocalInterface != null && queryLocalInterface instanceof NotificationListener) {
                return (NotificationListener)queryLocalInterface;
            }
            return new NotificationListenerProxy(obj);
        }

        public static NotificationListener getDefaultImpl() {
            return NotificationListenerStub.NotificationListenerProxy.defaultImpl;
        }

        /**
         * Only the first non-null implementation is stored and gets true. Later calls, and any
         * call passing null, leave the stored value unchanged and get false, so the fallback
         * cannot be replaced once set.
         */
        public static boolean setDefaultImpl(final NotificationListener defaultImpl) {
            if (NotificationListenerStub.NotificationListenerProxy.defaultImpl == null && defaultImpl != null) {
                NotificationListenerStub.NotificationListenerProxy.defaultImpl = defaultImpl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes an incoming call by code, checks the interface token, reads the arguments in the
         * order the proxy wrote them, calls the implementation and writes the result to the reply.
         * For example, code 8 with the key "k" calls cancelNotification("k"), and the reply holds
         * only the no-exception header.
         */
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            // 1598968902 is the interface transaction: reply with the descriptor
            if (n != 1598968902) {
                // Starts false so that a zero int read for the dismiss-on-action flag leaves it
                // false; any non-zero value turns it true.
                boolean b = false;
                switch (n) {
                    case 11: {
                        // Each case checks the token before reading anything, so a parcel built
                        // for another interface throws here instead of being read as arguments.
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        final String string = parcel.readString();
                        if (parcel.readInt() != 0) {
                            b = true;
                        }
                        // A zero marker means the proxy sent no entry, so nothing more is read for
                        // it and null is passed on.
                        final NotificationEntry notificationEntry = (parcel.readInt() != 0) ? NotificationEntry.CREATOR.createFromParcel(parcel) : null;
                        this.replyToNotification(string, b, notificationEntry, INotificationActionCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    }
                    case 10: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        // Java evaluates these arguments left to right, so the reads follow the
                        // proxy's write order: key, preview width, colour flag, quality string,
                        // callback binder. Reordering them would read the wrong fields.
                        this.fetchNotificationInfo(parcel.readString(), parcel.readInt(), parcel.readInt() != 0, parcel.readString(), INotificationActionCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    }
                    case 9: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        this.dismissNotification(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    }
                    case 8: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        this.cancelNotification(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    }
                    case 7: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        // The binder is passed straight to the implementation without being
                        // wrapped in any typed interface.
                        this.registerCallback(parcel.readStrongBinder());
                        parcel2.writeNoException();
                        return true;
                    }
                    case 6: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        final Uri uriForKey = this.getUriForKey(parcel.readString());
                        parcel2.writeNoException();
                        // The 1 or 0 marker before the value is what lets the proxy return null.
                        // With no URI, the reply is the no-exception header followed by 0.
                        if (uriForKey != null) {
                            parcel2.writeInt(1);
                            // Flag 1 marks the value as a return value, as Parcelable expects for
                            // results written into a reply.
                            uriForKey.writeToParcel(parcel2, 1);
                            return true;
                        }
                        parcel2.writeInt(0);
                        return true;
                    }
                    case 5: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        final NotificationRanking notification = this.getNotification(parcel.readString());
                        parcel2.writeNoException();
                        if (notification != null) {
                            parcel2.writeInt(1);
                            notification.writeToParcel(parcel2, 1);
                            return true;
                        }
                        parcel2.writeInt(0);
                        return true;
                    }
                    case 4: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        final int countForKey = this.getCountForKey(parcel.readString());
                        parcel2.writeNoException();
                        // The count is written as a bare int with no null marker, because the
                        // return type is primitive.
                        parcel2.writeInt(countForKey);
                        return true;
                    }
                    case 3: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        this.disconnect();
                        parcel2.writeNoException();
                        return true;
                    }
                    case 2: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        final NotificationProperty[] activeNotifications = this.getActiveNotifications();
                        parcel2.writeNoException();
                        // The typed array carries its own length, which is -1 for a null array, so
                        // no separate marker is written.
                        parcel2.writeTypedArray(activeNotifications, 1);
                        return true;
                    }
                    case 1: {
                        parcel.enforceInterface("com.taldevo.common.services.notifications.INotificationListener");
                        this.connect();
                        parcel2.writeNoException();
                        return true;
                    }
                }
            }
            else {
                parcel2.writeString("com.taldevo.common.services.notifications.INotificationListener");
                return true;
            }
            // Codes not listed in the switch fall through to Binder's handling, which reports them
            // as unhandled so that the caller's transact returns false.
            return super.onTransact(n, parcel, parcel2, n2);
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * writes the token and its arguments, makes a synchronous transact (flag 0), and then
         * rethrows any remote exception or reads the result.
         */
        private static class NotificationListenerProxy implements NotificationListener {
            /**
             * Shared by every proxy in the process and set once through setDefaultImpl. It is
             * consulted only when transact returns false.
             */
            public static NotificationListener defaultImpl;
            private IBinder remote;

            NotificationListenerProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void cancelNotification(final String s) throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in the finally block on
                // every path, including the fallback return and thrown exceptions.
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    // The fallback runs only when the remote side reports the code as unhandled
                    // and a default exists. Otherwise the reply is checked, so an unhandled code
                    // with no default returns silently with nothing read.
                    if (!remote.transact(8, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().cancelNotification(s);
                        return;
                    }
                    // Rethrows an exception that the remote onTransact recorded in the reply,
                    // instead of returning as if the call had succeeded.
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void connect() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    // Uses if/else instead of an early return, but the effect matches the other
                    // void methods: fallback or exception check, never both.
                    if (!remote.transact(1, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().connect();
                    }
                    else {
                        obtain2.readException();
                    }
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getCountForKey(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    if (!remote.transact(4, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        return NotificationListenerStub.getDefaultImpl().getCountForKey(s);
                    }
                    obtain2.readException();
                    // The exception header must be consumed before the int. Reading the int first
                    // would return part of the header instead of the count.
                    return obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.taldevo.common.services.notifications.INotificationListener";
            }

            @Override
            public NotificationProperty[] getActiveNotifications() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    if (!remote.transact(2, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        return NotificationListenerStub.getDefaultImpl().getActiveNotifications();
                    }
                    obtain2.readException();
                    // Rebuilds the array with NotificationProperty's creator, matching
                    // writeTypedArray on the stub side; a -1 length gives null.
                    return obtain2.createTypedArray(NotificationProperty.CREATOR);
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public NotificationRanking getNotification(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    if (!remote.transact(5, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        return NotificationListenerStub.getDefaultImpl().getNotification(s);
                    }
                    obtain2.readException();
                    NotificationRanking obj;
                    // Mirrors the stub's marker. Zero means the service returned null, and nothing
                    // more is read.
                    if (obtain2.readInt() != 0) {
                        obj = NotificationRanking.CREATOR.createFromParcel(obtain2);
                    }
                    else {
                        obj = null;
                    }
                    return obj;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Uri getUriForKey(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    if (!remote.transact(6, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        return NotificationListenerStub.getDefaultImpl().getUriForKey(s);
                    }
                    obtain2.readException();
                    Uri obj;
                    // Same marker scheme as getNotification, rebuilding the value through Uri's
                    // creator when it is present.
                    if (obtain2.readInt() != 0) {
                        obj = Uri.CREATOR.createFromParcel(obtain2);
                    }
                    else {
                        obj = null;
                    }
                    return obj;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void fetchNotificationInfo(final String s, final int i, final boolean b, final String s2, final INotificationActionCallback notificationActionCallback) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                IBinder asBinder;
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    obtain.writeInt(i);
                    obtain.writeInt(b ? 1 : 0);
                    obtain.writeString(s2);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // that the service can call back into this process.
                    if (notificationActionCallback != null) {
                        asBinder = notificationActionCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    obtain.writeStrongBinder(asBinder);
                    if (!remote.transact(10, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().fetchNotificationInfo(s, i, b, s2, notificationActionCallback);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    if (!remote.transact(3, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().disconnect();
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void dismissNotification(final String s) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    if (!remote.transact(9, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().dismissNotification(s);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void registerCallback(final IBinder binder) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeStrongBinder(binder);
                    if (!remote.transact(7, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().registerCallback(binder);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void replyToNotification(final String s, final boolean b, final NotificationEntry notificationEntry, final INotificationActionCallback notificationActionCallback) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                IBinder asBinder;
                try {
                    obtain.writeInterfaceToken("com.taldevo.common.services.notifications.INotificationListener");
                    obtain.writeString(s);
                    obtain.writeInt(b ? 1 : 0);
                    // Writes 1 and the entry, or 0 alone, which is exactly the layout case 11 of
                    // onTransact reads.
                    if (notificationEntry != null) {
                        obtain.writeInt(1);
                        // Flag 0 because this is an argument, not a return value.
                        notificationEntry.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    if (notificationActionCallback != null) {
                        asBinder = notificationActionCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    obtain.writeStrongBinder(asBinder);
                    if (!remote.transact(11, obtain, obtain2, 0) && NotificationListenerStub.getDefaultImpl() != null) {
                        NotificationListenerStub.getDefaultImpl().replyToNotification(s, b, notificationEntry, notificationActionCallback);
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

    /**
     * Implementation with no effect: void methods do nothing, the count is 0, object results and
     * asBinder are null. It suits setDefaultImpl or local use where no service is bound.
     */
    class NotificationListenerDefault implements NotificationListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void cancelNotification(final String s) throws RemoteException {
        }

        @Override
        public void connect() throws RemoteException {
        }

        @Override
        public int getCountForKey(final String s) throws RemoteException {
            return 0;
        }

        @Override
        public NotificationProperty[] getActiveNotifications() throws RemoteException {
            // Returns null rather than an empty array, so callers iterating the result need a null
            // check.
            return null;
        }

        @Override
        public NotificationRanking getNotification(final String s) throws RemoteException {
            return null;
        }

        @Override
        public Uri getUriForKey(final String s) throws RemoteException {
            return null;
        }

        @Override
        public void fetchNotificationInfo(final String s, final int n, final boolean b, final String s2, final INotificationActionCallback notificationActionCallback) throws RemoteException {
        }

        @Override
        public void disconnect() throws RemoteException {
        }

        @Override
        public void dismissNotification(final String s) throws RemoteException {
        }

        @Override
        public void registerCallback(final IBinder binder) throws RemoteException {
        }

        @Override
        public void replyToNotification(final String s, final boolean b, final NotificationEntry notificationEntry, final INotificationActionCallback notificationActionCallback) throws RemoteException {
        }
    }
}
