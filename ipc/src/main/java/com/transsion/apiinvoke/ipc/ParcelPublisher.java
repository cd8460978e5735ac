/*
 * Carries a Publisher across Binder as three strings: the host channel, the host apiName, then the
 * matcher. The parcel constructor reads them in that order into a new Publisher, so the write and
 * read sequences must stay aligned.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.Publisher;

public class ParcelPublisher implements Parcelable {
    private Publisher publisher;

    public ParcelPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    protected ParcelPublisher(Parcel in) {
        publisher = new Publisher();
        // Java evaluates arguments left to right, so the first string read becomes the channel and
        // the second becomes the apiName.
        publisher.host = new Publisher.Host(in.readString(),in.readString());
        publisher.matcher = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publisher.host.channel);
        dest.writeString(publisher.host.apiName);
        dest.writeString(publisher.matcher);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelPublisher> CREATOR = new Creator<ParcelPublisher>() {
        @Override
        public ParcelPublisher createFromParcel(Parcel in) {
            return new ParcelPublisher(in);
        }

        @Override
        public ParcelPublisher[] newArray(int size) {
            return new ParcelPublisher[size];
        }
    };
}
