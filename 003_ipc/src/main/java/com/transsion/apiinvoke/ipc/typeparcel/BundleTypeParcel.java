package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Bundle;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.ITypeParcel;

public class BundleTypeParcel implements ITypeParcel<Bundle> {
    @Override
    public Bundle readFormParcel(Parcel in, Class type) {

        int realValue = in.readInt();
        return realValue != 0 ? in.readBundle() : new Bundle();
    }

    @Override
    public void writeToParcel(Parcel in, Class type, Bundle value, int flags) {
        if (value != null) {
            in.writeInt(1);
            in.writeBundle(value);
        } else {
            in.writeInt(0);
        }
    }
}
