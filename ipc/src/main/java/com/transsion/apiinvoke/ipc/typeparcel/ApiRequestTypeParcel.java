/*
 * Serializes an ApiRequest to and from a Parcel. The layout is four strings (channel, API name,
 * method, package name), then an int parameter count, then each parameter written through the
 * TypeParcelFactor for TypeValuePair. Reading must consume fields in exactly the order writing
 * produced them, because Parcel values carry no field names.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Parcel;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.ITypeParcel;
import com.transsion.apiinvoke.ipc.TypeParcelFactor;

public class ApiRequestTypeParcel implements ITypeParcel<ApiRequest> {
    @Override
    public ApiRequest readFormParcel(Parcel in, Class type) {


        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.channel(in.readString())
                .apiName(in.readString())
                .apiMethod(in.readString())
                .packageName(in.readString());

        //解析参数
        TypeValuePair[] parameters = new TypeValuePair[in.readInt()];
        // The count read here sizes the array. A request written with null or empty parameters
        // therefore arrives as an empty array, not null.
        for (int i = 0; i < parameters.length; i++) {

            parameters[i] = (TypeValuePair) TypeParcelFactor.getFactor().readFormParcel(in, TypeValuePair.class);
        }

        builder.setParameters(parameters);


        return builder.build();


    }

    @Override
    public void writeToParcel(Parcel out, Class type, ApiRequest value, int flags) {


        out.writeString(value.getChannelName());
        out.writeString(value.getApiName());
        out.writeString(value.getApiMethod());
        out.writeString(value.packageName());


        TypeValuePair[] parameters = value.getRequestParameter();

        // Null and empty parameter arrays both encode as a count of 0, so the reader cannot tell
        // them apart.
        if (parameters == null || parameters.length == 0) {

            out.writeInt(0);
        } else {

            out.writeInt(parameters.length);
            for (TypeValuePair param : parameters) {

                TypeParcelFactor.getFactor().writeToParcel(out, TypeValuePair.class, param, flags);
            }
        }

    }
}
