package com.transsion.apiinvoke.ipc.connect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class ApiIInterfaceProxy<T extends IInterface> {

    private T hookInterFace;
    Callback mCallback;

    public boolean isConnected() {
        return hookInterFace != null;
    }

    public ApiIInterfaceProxy(T interFace) {
        this.hookInterFace = interFace;
        IBinder iBinder = interFace.asBinder();
        try {
            iBinder.linkToDeath(new MyDeathRecipient(), 0);
        } catch (RemoteException e) {
            remove();
        }
    }

    public ApiIInterfaceProxy(T interFace, Callback callback) {
        this(interFace);
        this.mCallback = callback;
    }

    public synchronized T getInterface() {
        return hookInterFace;
    }

    public synchronized void remove() {
        hookInterFace = null;
    }


    private class MyDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            ApiIInterfaceProxy.this.remove();
            if (mCallback != null) {
                mCallback.binderDied();
            }
        }

    }

    public interface Callback {
        void binderDied();
    }
}
