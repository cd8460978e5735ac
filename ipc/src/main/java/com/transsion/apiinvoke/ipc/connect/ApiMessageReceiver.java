/*
 * Callback for a message addressed by a router string, carrying a payload of any type.
 */
package com.transsion.apiinvoke.ipc.connect;

public interface ApiMessageReceiver {

    void onReceiveMessage(String router, Object data);
}
