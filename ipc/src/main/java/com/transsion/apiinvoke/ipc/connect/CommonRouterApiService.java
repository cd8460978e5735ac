/*
 * Service side of the IPC channel. A bound client calls serviceCall with a parceled request and a
 * remote callback. The request runs asynchronously, and its result goes back through that
 * callback. serviceCall returns true at once; success or error arrives only through the callback.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.invoke.ApiMethodException;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;

public class CommonRouterApiService extends Service {

    private ICommonServiceInterface.Stub binder = new ICommonServiceInterface.Stub() {
        @Override
        public boolean serviceCall(ParcelRequest router, IRemoteCallback callback) {
            onInvokeApiASync(router.getRequest(), new RemoteCallbackWrapper(callback));
            return true;
        }
    };

    /**
     * Adapts the remote callback to the local ApiCallback interface and wraps each response in a
     * ParcelResponse. A RemoteException from the client side is printed and dropped.
     */
    private static class RemoteCallbackWrapper implements ApiCallback {

        private IRemoteCallback mCallback;

        private RemoteCallbackWrapper(IRemoteCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ApiResponse result) {
            try {
                if (mCallback != null) {
                    mCallback.response(new ParcelResponse<>(result));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ApiRouterManager.listRegisterServer();
        return binder;
    }

    /**
     * Protected, so a subclass can change how requests run. If invokeAsync throws
     * ApiMethodException, the caller still gets a 401 error response naming the request, so a
     * client waiting on its callback is released.
     */
    protected void onInvokeApiASync(ApiRequest router, ApiCallback callback) {
        try {
            Log.i("CommonRouterApiService", "onInvokeApiASync " + router.getRouterUri());
            router.invokeAsync(callback);
        } catch (ApiMethodException e) {
            if (callback != null) {
                callback.response(ApiResponse.onError(401, "error invoke target " + router));
            }
        }
    }

}
