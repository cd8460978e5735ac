/*
 * Binder stub through which a remote side hands over its ICommonServiceInterface for a named
 * channel. Each connection is wrapped in a RealApiInterface and stored in a static pool keyed by
 * channel name, where getRealApiInterface finds it. Binder death or an onDisconnected call removes
 * that channel's entry.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteAPIConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealRemoteConnection extends IRemoteAPIConnection.Stub {

    private final static String TAG = "RealRemoteConnection";

    private String mChannelName;

    public RealRemoteConnection(Context context, String name){
        mChannelName = name;
    }

    @Override
    public void onConnected(Bundle bundle, ICommonServiceInterface commonServiceInterface) throws RemoteException {
        Log.i(TAG, "RealRemoteConnection onConnected " + mChannelName);
        // Two death paths lead to onDisconnected for this channel: this recipient and the one
        // inside ApiIInterfaceProxy. Removing a key that is already gone does nothing, so both can
        // run.
        commonServiceInterface.asBinder().linkToDeath(() -> {
            Log.w(TAG, "DeathRecipient ");
            onDisconnected(mChannelName);
        }, 0);
        ConnectPoolManager.cacheConnect(mChannelName, new RealApiInterface(commonServiceInterface, () -> onDisconnected(mChannelName)));

    }

    @Override
    public void onDisconnected(String channelName) {
        ConnectPoolManager.removeConnect(channelName);
        Log.i(TAG, "RealRemoteConnection onDisconnected " + channelName);
    }

    /**
     * Returns null before onConnected has run for this channel or after its entry is removed.
     */
    public RealApiInterface getRealApiInterface() {
        return ConnectPoolManager.getChannelConnect(mChannelName);
    }

    private static class ConnectPoolManager {

        /**
         * Static, so every instance in the process shares it; a second onConnected for the same
         * channel name replaces the earlier entry.
         */
        private static Map<String, RealApiInterface> apiConnect = new ConcurrentHashMap<>();

        private static void cacheConnect(String channelName, RealApiInterface apiInterface) {
            synchronized (apiConnect) {
                apiConnect.put(channelName, apiInterface);
            }
        }

        private static void removeConnect(String channelName) {
            synchronized (apiConnect) {
                apiConnect.remove(channelName);
            }
        }

        private static RealApiInterface getChannelConnect(String channelName) {
            return apiConnect.get(channelName);
        }

    }

}
