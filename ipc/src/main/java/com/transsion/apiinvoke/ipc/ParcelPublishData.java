/*
 * Carries a PublishData object across Binder. Writing emits the PublishData class marker and then
 * the factor-encoded object. The parcel constructor reads the marker back and hands it to the
 * factor to rebuild the object, so both sides must keep the marker-then-body order.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.PublishData;

public class ParcelPublishData implements Parcelable {

    private PublishData publishData ;

    public ParcelPublishData() {
    }

    public ParcelPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    /**
     * The class read here decides how the factor decodes the rest of the parcel.
     */
    protected ParcelPublishData(Parcel in) {
        Class type = (Class) in.readSerializable();
        publishData =(PublishData) TypeParcelFactor.getFactor().readFormParcel(in,type);
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(PublishData.class);
        // The declared class is passed instead of the field's runtime class, so getClass is never
        // called on a possibly null field.
        TypeParcelFactor.getFactor().writeToParcel(dest,PublishData.class,publishData,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelPublishData> CREATOR = new Creator<ParcelPublishData>() {
        @Override
        public ParcelPublishData createFromParcel(Parcel in) {
            return new ParcelPublishData(in);
        }

        @Override
        public ParcelPublishData[] newArray(int size) {
            return new ParcelPublishData[size];
        }
    };
}
