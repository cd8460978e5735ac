/*
 * Writes an IBinder as a presence flag followed by the strong binder, and reads it back the same
 * way.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.IBinder;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.ITypeParcel;

public class IBinderTypeParcel implements ITypeParcel<IBinder> {
    @Override
    public IBinder readFormParcel(Parcel in, Class type) {
        int value = in.readInt();
        // Unlike the Bundle handler, a flag of 0 yields null here.
        return value != 0 ? in.readStrongBinder() : null;
    }

    @Override
    public void writeToParcel(Parcel out, Class type, IBinder value, int flags) {

        if (value != null) {
            out.writeInt(1);
            out.writeStrongBinder(value);
        } else {
            out.writeInt(0);
        }
    }
}
