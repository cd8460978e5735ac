/*
 * Client-side ApiInterface that forwards requests over a connected ICommonServiceInterface binder.
 * Both paths wrap the request in a ParcelRequest and pass an IRemoteCallback stub. The
 * asynchronous path relays the reply to the caller's callback, while the synchronous path blocks
 * on a latch until the reply arrives. Connection state comes from the wrapping ApiIInterfaceProxy,
 * which clears the binder on death and runs the supplied callback.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.api.ApiInterface;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;

import java.util.concurrent.CountDownLatch;

public class RealApiInterface implements ApiInterface {

    private ApiIInterfaceProxy<ICommonServiceInterface> mServiceInterface;

    public RealApiInterface(ICommonServiceInterface binder, ApiIInterfaceProxy.Callback callback) {
        mServiceInterface = new ApiIInterfaceProxy<>(binder, callback);
    }

    @Override
    public void apiInvokeAsync(ApiRequest request, ApiCallback callback) {
        if (mServiceInterface.isConnected()) {
            try {
                ICommonServiceInterface serviceInterface = mServiceInterface.getInterface();
                serviceInterface.serviceCall(new ParcelRequest<>(request), new ApiInvokeRemoteCallbackStub(callback));
            } catch (Exception e) {
                if (callback != null) {
                    callback.response(ApiResponse.invokeRemoteError(request.getApiName(), request.getApiMethod()));
                }
            }
        } else if (callback != null) {
            callback.response(ApiResponse.serviceConnectFault(request.getApiName()));
        }
    }

    @Override
    public ApiResponse apiInvoke(ApiRequest request) {
        if (mServiceInterface.isConnected()) {
            try {
                RemoteCallbackWrapper remoteCallback = new RemoteCallbackWrapper();
                ICommonServiceInterface serviceInterface = mServiceInterface.getInterface();
                boolean isSuccess = serviceInterface.serviceCall(new ParcelRequest<>(request), remoteCallback);
                if (isSuccess) {
                    remoteCallback.mDone.await();
                    return remoteCallback.mResult == null ? ApiResponse.success(null) : remoteCallback.mResult.getResponse();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ApiResponse.knowError(request.getApiName(), request.getApiMethod(), e);
            }
        }
        return ApiResponse.serviceConnectFault(request.getApiName());
    }


    @Override
    public boolean isBinderAlive() {
        return mServiceInterface != null && mServiceInterface.isConnected();
    }


    private static class RemoteCallbackWrapper extends IRemoteCallback.Stub {

        ParcelResponse mResult;
        /**
         * mResult is set before countDown, and the latch makes that write visible to the waiting
         * thread once await returns.
         */
        final CountDownLatch mDone = new CountDownLatch(1);

        @Override
        public void response(ParcelResponse result) throws RemoteException {
            this.mResult = result;
            mDone.countDown();
        }
    }


    /**
     * The caller's callback runs on whichever thread delivers the reply, not on the thread that
     * made the request.
     */
    private static class ApiInvokeRemoteCallbackStub extends IRemoteCallback.Stub {

        private ApiCallback mCallback;

        private ApiInvokeRemoteCallbackStub(ApiCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ParcelResponse result) throws RemoteException {
            if (mCallback != null) {
                mCallback.response(result.getResponse());
            }
        }
    }


}
