/*
 * Holds a remote interface and drops it when its binder dies, so isConnected reports whether calls
 * can still be made. The optional Callback is told after the reference is cleared.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class ApiIInterfaceProxy<T extends IInterface> {

    private T mInterface;
    Callback mCallback;

    public boolean isConnected() {
        return mInterface != null;
    }

    public ApiIInterfaceProxy(T interFace) {
        this.mInterface = interFace;
        IBinder iBinder = interFace.asBinder();
        try {
            // If the binder is already dead, linkToDeath throws, and the proxy starts out
            // disconnected.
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
        return mInterface;
    }

    public synchronized void remove() {
        mInterface = null;
    }


    private class MyDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            // Clearing comes first, so code run by the callback already sees isConnected as false.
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
