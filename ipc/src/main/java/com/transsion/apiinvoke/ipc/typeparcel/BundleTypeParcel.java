/*
 * Writes a Bundle behind an int presence flag and reads it back.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Bundle;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.ITypeParcel;

public class BundleTypeParcel implements ITypeParcel<Bundle> {
    @Override
    public Bundle readFormParcel(Parcel in, Class type) {

        int realValue = in.readInt();
        // A null Bundle written as flag 0 is read back as a new empty Bundle, not as null.
        return realValue != 0 ? in.readBundle() : new Bundle();
    }

    @Override
    public void writeToParcel(Parcel out, Class type, Bundle value, int flags) {
        if (value != null) {
            out.writeInt(1);
            out.writeBundle(value);
        } else {
            out.writeInt(0);
        }
    }
}
