/*
 * Serializes an ApiResponse as result code, error message and a presence flag. When the flag is 1,
 * the result TypeValuePair follows, written via TypeParcelFactor.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Parcel;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.ITypeParcel;
import com.transsion.apiinvoke.ipc.TypeParcelFactor;

public class ApiResponseTypeParcel implements ITypeParcel<ApiResponse> {
    @Override
    public ApiResponse readFormParcel(Parcel in, Class type) {


        // Constructor arguments are evaluated left to right, which matches the write order: code,
        // message, then the flag and the optional result.
        return new ApiResponse(
                in.readInt(),
                in.readString(),
                in.readInt() > 0 ?
                        (TypeValuePair) TypeParcelFactor.getFactor()
                                .readFormParcel(in, TypeValuePair.class)
                        : null
        );

    }

    @Override
    public void writeToParcel(Parcel out, Class type, ApiResponse value, int flags) {


        out.writeInt(value.resultCode);
        out.writeString(value.errorMsg);


        TypeValuePair result = value.getResultData();

        // A result whose wrapped value is null is sent as flag 0, so the receiver gets a null
        // result rather than an empty pair.
        if (result != null && result.getValue() != null) {
            out.writeInt(1);
            TypeParcelFactor.getFactor().writeToParcel(out,TypeValuePair.class,value.getResultData(),flags);
        } else {
            out.writeInt(0);
        }


    }
}
