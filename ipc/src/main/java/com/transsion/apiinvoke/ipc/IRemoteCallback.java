/*
 * Binder interface with a single call, response, which carries one ParcelResponse. Stub's
 * onTransact reads the response from the incoming Parcel and hands it to the subclass's response
 * method, while Proxy writes it in the same layout and waits for the reply. asInterface returns
 * the local Stub in the same process and a Proxy otherwise.
 */
package com.transsion.apiinvoke.ipc;

public interface IRemoteCallback extends android.os.IInterface {

    void response(ParcelResponse result) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IRemoteCallback {

        /**
         * enforceInterface checks this on every response call, and asInterface uses it to find a
         * local implementation.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.apiinvoke.ipc.IRemoteCallback";

        static final int TRANSACTION_response = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteCallback))) {
                return ((IRemoteCallback) iin);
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
                // INTERFACE_TRANSACTION is answered with the descriptor, so the other side can
                // learn which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_response: {
                    data.enforceInterface(descriptor);
                    ParcelResponse _arg0;
                    // A flag of 1 means a ParcelResponse follows and is rebuilt through its
                    // CREATOR; 0 means the Proxy was given null.
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.response(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code falls back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void response(ParcelResponse result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This flag must come before the response fields, because Stub reads it first
                    // to decide whether to call CREATOR.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_response, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled whether or not transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
