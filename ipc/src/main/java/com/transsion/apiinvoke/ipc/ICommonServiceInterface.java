/*
 * Binder interface with a single call, serviceCall, which sends a ParcelRequest along with a
 * callback binder for the reply. The Proxy parcels the request behind a presence marker, adds the
 * callback as a strong binder and reads back a boolean. The Stub reads these in the same order and
 * turns the callback binder back into an IRemoteCallback before calling its implementation.
 */
package com.transsion.apiinvoke.ipc;

public interface ICommonServiceInterface extends android.os.IInterface {

    boolean serviceCall(ParcelRequest request, IRemoteCallback callback) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICommonServiceInterface {

        /**
         * The token shared by Proxy and Stub; if it doesn't match, enforceInterface throws.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.apiinvoke.ipc.ICommonServiceInterface";

        /**
         * The only transaction code, and it must be the same on both sides.
         */
        static final int TRANSACTION_serviceCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for null; a binder from this process yields its own object, so calls skip
         * parceling; any other binder is wrapped in a Proxy.
         */
        public static ICommonServiceInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICommonServiceInterface))) {
                return ((ICommonServiceInterface) iin);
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
                case TRANSACTION_serviceCall: {
                    data.enforceInterface(descriptor);
                    ParcelRequest _arg0;
                    // 0 means the request was null; any other value means the parcelled request
                    // follows.
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The callback is read after the request, matching the Proxy's write order; a
                    // null binder gives a null callback.
                    IRemoteCallback _arg1 = IRemoteCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.serviceCall(_arg0, _arg1);
                    reply.writeNoException();
                    // The boolean result is sent as 1 or 0.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICommonServiceInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean serviceCall(ParcelRequest request, IRemoteCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_serviceCall, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads back as true.
                    return (0 != _reply.readInt());
                } finally {
                    // The finally block recycles both Parcels even when the transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
