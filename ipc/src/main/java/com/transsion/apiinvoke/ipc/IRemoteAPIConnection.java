/*
 * Binder interface with two calls: onConnected carries a Bundle and an ICommonServiceInterface
 * binder, and onDisconnected carries a channel name string. Stub is the receiving end: a subclass
 * implements the two methods, and onTransact unpacks each incoming Parcel and calls them. Proxy is
 * the sending end: it packs the arguments into a Parcel in exactly the order Stub reads them, then
 * waits for the transaction to finish. asInterface chooses between the two, so a caller holding
 * any IBinder gets an IRemoteAPIConnection either way.
 */
package com.transsion.apiinvoke.ipc;

public interface IRemoteAPIConnection extends android.os.IInterface {

    void onConnected(android.os.Bundle bundle, ICommonServiceInterface commonServiceInterface) throws android.os.RemoteException;

    void onDisconnected(String channelName) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IRemoteAPIConnection {

        /**
         * Proxy writes this token first and onTransact checks it with enforceInterface; it is also
         * the key queryLocalInterface matches, so both ends must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.apiinvoke.ipc.IRemoteAPIConnection";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must agree on both ends: onConnected is
         * FIRST_CALL_TRANSACTION + 0 and onDisconnected is + 1.
         */
        static final int TRANSACTION_onConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder with this interface attached in the same process
         * is returned as it is. Any other binder is wrapped in a Proxy that transacts across
         * processes.
         */
        public static IRemoteAPIConnection asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteAPIConnection))) {
                return ((IRemoteAPIConnection) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(descriptor);
                    android.os.Bundle _arg0;
                    // The Bundle is nullable: an int flag of 1 means a Bundle follows and 0 means
                    // null, mirroring what the Proxy writes.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // A null binder turns into a null interface here.
                    ICommonServiceInterface _arg1 = ICommonServiceInterface.Stub.asInterface(data.readStrongBinder());
                    this.onConnected(_arg0, _arg1);
                    // Marks the reply as having no exception, which the Proxy's readException
                    // checks.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(descriptor);
                    this.onDisconnected(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteAPIConnection {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConnected(android.os.Bundle bundle, ICommonServiceInterface commonServiceInterface) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((commonServiceInterface != null)) ? (commonServiceInterface.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_onConnected, _data, _reply, 0);
                    // With flags 0, transact waits for the reply; readException then rethrows any
                    // exception the other side recorded in it.
                    _reply.readException();
                } finally {
                    // The parcels are recycled in finally, so both go back to the pool even when
                    // transact throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected(String channelName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelName);
                    mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
