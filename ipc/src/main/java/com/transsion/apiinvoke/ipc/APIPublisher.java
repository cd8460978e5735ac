/*
 * Binder interface for publishing data and querying subscriptions across processes. A caller holds
 * a Proxy, which writes the interface token and the arguments into a Parcel and sends them under a
 * numbered transaction. On the other side, Stub.onTransact checks the token, reads the arguments
 * back in the same order, runs its own implementation and writes any return value into the reply.
 * The transaction codes and the order of reads and writes must stay identical on both sides, or
 * each call will decode the wrong fields.
 */
package com.transsion.apiinvoke.ipc;

public interface APIPublisher extends android.os.IInterface {

    /**
     * Returns the observer as a Binder interface, so the receiving side can make calls back into
     * it.
     */
    SubscribeStateChangeObserver getSubscribeStateChangeObserver() throws android.os.RemoteException;

    void onPublishData(ParcelPublishData data) throws android.os.RemoteException;

    String[] getLocalSubscribeTypes() throws android.os.RemoteException;

    /**
     * The arguments travel in the order channel, apiName, type.
     */
    int findLocalSubscribeTypeCount(String channel, String apiName, String type) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements APIPublisher {

        /**
         * The interface token that every Proxy call writes and the Stub checks; both sides must
         * use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.apiinvoke.ipc.APIPublisher";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; renumbering one side
         * without the other sends calls to the wrong method.
         */
        static final int TRANSACTION_getSubscribeStateChangeObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPublishData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLocalSubscribeTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_findLocalSubscribeTypeCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * attachInterface registers this object under the descriptor, which lets
         * queryLocalInterface find it within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder belongs to this
         * process so no parceling happens, and otherwise a Proxy that sends each call as a
         * transaction.
         */
        public static APIPublisher asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof APIPublisher))) {
                return ((APIPublisher) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's interface query with the descriptor and skips the token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getSubscribeStateChangeObserver: {
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match the descriptor.
                    data.enforceInterface(descriptor);
                    SubscribeStateChangeObserver _result = this.getSubscribeStateChangeObserver();
                    reply.writeNoException();
                    // A null observer is sent as a null binder, and asInterface on the Proxy side
                    // then returns null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_onPublishData: {
                    data.enforceInterface(descriptor);
                    ParcelPublishData _arg0;
                    // A leading int marks presence: 0 means the caller sent null, and any other
                    // value means a ParcelPublishData follows.
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelPublishData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPublishData(_arg0);
                    // writeNoException must come before any result, because the Proxy's
                    // readException reads this status first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalSubscribeTypes: {
                    data.enforceInterface(descriptor);
                    String[] _result = this.getLocalSubscribeTypes();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_findLocalSubscribeTypeCount: {
                    data.enforceInterface(descriptor);
                    // The three strings are read in the order the Proxy wrote them: channel,
                    // apiName, type.
                    int _result = this.findLocalSubscribeTypeCount(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    // Any unknown code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation: each method obtains two Parcels, sends a single transaction
         * and reads the reply.
         */
        private static class Proxy implements APIPublisher {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public SubscribeStateChangeObserver getSubscribeStateChangeObserver() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0, transact blocks until the remote side has replied.
                    mRemote.transact(Stub.TRANSACTION_getSubscribeStateChangeObserver, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the result is read.
                    _reply.readException();
                    return SubscribeStateChangeObserver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPublishData(ParcelPublishData data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the Stub's presence marker: writes 1 followed by the payload, or 0
                    // alone for null.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onPublishData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getLocalSubscribeTypes() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocalSubscribeTypes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int findLocalSubscribeTypeCount(String channel, String apiName, String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This order must match the Stub's three readString calls.
                    _data.writeString(channel);
                    _data.writeString(apiName);
                    _data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_findLocalSubscribeTypeCount, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
