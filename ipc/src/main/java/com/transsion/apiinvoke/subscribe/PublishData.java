/*
 * Pairs a Serializable payload with the Publisher, host and matcher, it was published under; both
 * fields start null until the setters run.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;

public class PublishData {
    private Publisher publisher;
    private Serializable data;

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
