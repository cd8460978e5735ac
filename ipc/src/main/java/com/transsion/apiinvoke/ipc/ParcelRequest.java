/*
 * Wraps an ApiRequest subtype for Binder transport. Writing emits a class marker and then the
 * factor-encoded request. Reading takes the marker first and uses it to choose how the factor
 * decodes the body.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.ApiRequest;

public class ParcelRequest<T extends ApiRequest> implements Parcelable {

    T mRequest;

    public ParcelRequest(T request) {
        mRequest = request;
    }


    public T getRequest() {
        return mRequest;
    }


    protected ParcelRequest(Parcel in) {
        Class  type = (Class) in.readSerializable();
        mRequest = (T) TypeParcelFactor.getFactor().readFormParcel(in, type);
    }

    public static final Creator<ParcelRequest> CREATOR = new Creator<ParcelRequest>() {
        @Override
        public ParcelRequest createFromParcel(Parcel in) {
            return new ParcelRequest(in);
        }

        @Override
        public ParcelRequest[] newArray(int size) {
            return new ParcelRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The runtime class lets the receiver decode the concrete subtype. A null request is
        // tagged as ApiRequest, so getClass is never called on null.
        Class valueType = mRequest!=null?mRequest.getClass():ApiRequest.class;
        dest.writeSerializable(valueType);
        TypeParcelFactor.getFactor().writeToParcel(dest, valueType, mRequest, flags);
    }
}
