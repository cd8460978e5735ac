/*
 * Writes and reads a value of a given class through a Parcel.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;

public interface ITypeParcel<T> {

    void writeToParcel(Parcel out, Class type, T value, int flag);

    T readFormParcel(Parcel in, Class type);
}
