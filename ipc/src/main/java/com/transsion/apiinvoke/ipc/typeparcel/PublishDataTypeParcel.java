/*
 * Serializes a PublishData as a publisher flag, then the publisher's host channel, host API name
 * and matcher strings, then a data flag and the data as a Serializable. Read and write follow the
 * same sequence, so a change to one side must be mirrored in the other.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Parcel;

import com.transsion.apiinvoke.ipc.ITypeParcel;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;

import java.io.Serializable;

public class PublishDataTypeParcel implements ITypeParcel<PublishData> {
    @Override
    public PublishData readFormParcel(Parcel in, Class type) {

        PublishData publishData = new PublishData();


        int publisherFlag = in.readInt();

        // With no publisher nothing else was written. A PublishData that had data but no publisher
        // therefore comes back with neither.
        if (publisherFlag == 0) {
            return publishData;
        }


        Publisher publisher = new Publisher();
        // The two readString calls run left to right, giving channel first and API name second,
        // which matches the write order.
        publisher.host = new Publisher.Host(in.readString(), in.readString());
        publisher.matcher = in.readString();
        publishData.setPublisher(publisher);

        //解析数据
        int dataFlag = in.readInt();

        if (dataFlag != 0) {
            Serializable data = in.readSerializable();
            publishData.setData(data);
        }


        return publishData;
    }

    @Override
    public void writeToParcel(Parcel out, Class type, PublishData value, int flags) {

        Publisher publisher = value.getPublisher();
        if (publisher == null) {
            out.writeInt(0);
            return;
        }

        out.writeInt(1);

        out.writeString(publisher.host.channel);
        out.writeString(publisher.host.apiName);
        out.writeString(publisher.matcher);


        //数据
        if (value.getData() != null) {
            out.writeInt(1);
            out.writeSerializable(value.getData());
        } else {
            out.writeInt(0);
        }

    }
}
