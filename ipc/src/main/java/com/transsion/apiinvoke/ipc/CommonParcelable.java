/*
 * Wraps a string-keyed map of typed values so it can cross a Binder boundary as a Parcelable. Each
 * entry pairs a class with its value. Writing puts the Map class marker first and then passes the
 * whole map to the shared type-parcel factor; reading takes the marker first and then asks the
 * factor for the map.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TypeValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParcelable<T> implements Parcelable {
    /**
     * A LinkedHashMap keeps entries in insertion order.
     */
    private Map<String, TypeValuePair> mapValue =new LinkedHashMap<>();

    public CommonParcelable() {
    }


    protected CommonParcelable(Parcel in) {
        Class type = (Class) in.readSerializable();
        mapValue = (Map<String, TypeValuePair>) TypeParcelFactor.getFactor().readFormParcel(in,type);
    }

    public void putValue(String key, T value) {
        // The runtime class of value is stored with it, so value must be non-null here.
        mapValue.put(key,TypeValuePair.create(value.getClass(),value));
    }

    public void putValue(String key, Class<T> tClass, T value) {
        mapValue.put(key,TypeValuePair.create(tClass,value));
    }


    public static final Creator<CommonParcelable> CREATOR = new Creator<CommonParcelable>() {
        @Override
        public CommonParcelable createFromParcel(Parcel in) {
            return new CommonParcelable(in);
        }

        @Override
        public CommonParcelable[] newArray(int size) {
            return new CommonParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Map.class);
        TypeParcelFactor.getFactor().writeToParcel(dest,Map.class,mapValue,flags);
    }
}
