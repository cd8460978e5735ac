package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands for the other process's end of a binder: asInterface gives a Proxy for it, so each call
 * crosses a Parcel before it reaches the real binder. Keeps the death recipient linked to it.
 */
class RemoteBinder extends Binder {
    private final IBinder real;
    IBinder.DeathRecipient death;

    RemoteBinder(IBinder real) {
        this.real = real;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Forwarding through transact lets the real binder unmarshal the Parcel the Proxy built,
        // as it would across processes.
        return real.transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
        // Only records the recipient, so a test can call binderDied by hand; nothing else triggers
        // it.
        death = recipient;
    }
}
