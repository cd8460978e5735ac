/*
 * Wraps an ApiResponse subtype for Binder transport. The parcel carries a class marker followed by
 * the factor-encoded response. The constructor reads the marker first and passes it to the factor
 * to decode the rest.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.ApiResponse;

public class ParcelResponse<T extends ApiResponse> implements Parcelable {
    private T response;

    public ParcelResponse(T data) {
        this.response = data;
    }

    public T getResponse() {
        return response;
    }

    protected ParcelResponse(Parcel in) {
        Class type = (Class) in.readSerializable();
        response = (T) TypeParcelFactor.getFactor().readFormParcel(in,type);
    }


    public static final Creator<ParcelResponse> CREATOR = new Creator<ParcelResponse>() {
        @Override
        public ParcelResponse createFromParcel(Parcel in) {
            return new ParcelResponse(in);
        }

        @Override
        public ParcelResponse[] newArray(int size) {
            return new ParcelResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null response is tagged as ApiResponse, so getClass is not called on null. Otherwise
        // the concrete subtype is sent, and the receiver decodes that same class.
        Class valueType = response == null?ApiResponse.class:response.getClass();
        dest.writeSerializable(valueType);
        TypeParcelFactor.getFactor().writeToParcel(dest, valueType, response, flags);
    }
}
