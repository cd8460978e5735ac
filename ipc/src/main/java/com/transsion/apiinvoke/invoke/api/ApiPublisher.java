/*
 * Sends serializable data out on behalf of a given Publisher.
 */
package com.transsion.apiinvoke.invoke.api;

import com.transsion.apiinvoke.subscribe.Publisher;

import java.io.Serializable;

public interface ApiPublisher {

    void publishData(Publisher publisher, Serializable data);
}
