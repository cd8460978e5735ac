/*
 * Declares a one-method Binder interface that tells a process when a Publisher's subscriber count
 * changes. Stub is the receiving side: it registers under the descriptor, and in onTransact it
 * unmarshals a presence flag, the optional ParcelPublisher and the count before calling
 * onSubscribeChange. Proxy is the calling side and writes those same fields in the same order
 * before transact. asInterface returns the local object for a same-process binder and a Proxy
 * otherwise. Default does nothing.
 */
package com.transsion.apiinvoke.ipc;

public interface SubscribeStateChangeObserver extends android.os.IInterface {


    void onSubscribeChange(ParcelPublisher publisher, int count) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements SubscribeStateChangeObserver {

        private static final java.lang.String DESCRIPTOR = "com.transsion.apiinvoke.ipc.SubscribeStateChangeObserver";

        /**
         * This single method uses offset 0 from FIRST_CALL_TRANSACTION. Proxy and onTransact must
         * agree on this code.
         */
        static final int TRANSACTION_onSubscribeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // attachInterface makes queryLocalInterface return this object, which lets asInterface
            // skip the Proxy for same-process calls.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SubscribeStateChangeObserver asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SubscribeStateChangeObserver))) {
                return ((SubscribeStateChangeObserver) iin);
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
                // INTERFACE_TRANSACTION asks for the interface name, and the reply carries the
                // descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onSubscribeChange: {
                    // enforceInterface checks the token written by writeInterfaceToken and rejects
                    // parcels meant for another interface.
                    data.enforceInterface(descriptor);
                    ParcelPublisher _arg0;
                    // A leading 0 marks a null publisher. Any other value means a ParcelPublisher
                    // body follows.
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelPublisher.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1 = data.readInt();
                    this.onSubscribeChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SubscribeStateChangeObserver {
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
            public void onSubscribeChange(ParcelPublisher publisher, int subscribeCount) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((publisher != null)) {
                        _data.writeInt(1);
                        publisher.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(subscribeCount);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSubscribeChange, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code. Only in
                    // that case, and only if a default implementation is registered, is the call
                    // handled locally instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSubscribeChange(publisher, subscribeCount);
                        return;
                    }
                    // readException rethrows any exception the remote side recorded in the reply.
                    // After writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Both parcels come from the Parcel pool and are returned here, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static SubscribeStateChangeObserver sDefaultImpl;
        }

        /**
         * Set the default implementation for
         * {@link SubscribeStateChangeObserver}. Only one may be set.
         */
        public static boolean setDefaultImpl(SubscribeStateChangeObserver impl) {
            // Once a default is set it cannot be replaced, and any later call throws, even one
            // passing null. A first call with null leaves the default unset and returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation for {@link SubscribeStateChangeObserver}.
         */
        public static SubscribeStateChangeObserver getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements SubscribeStateChangeObserver {

        @Override
        public void onSubscribeChange(ParcelPublisher publisher, int subscribeCount) throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
