/*
 * Synchronous and asynchronous API calls on one connection, plus a check that the binder is still
 * alive.
 */
package com.transsion.apiinvoke.invoke.api;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;

public interface ApiInterface {

    void apiInvokeAsync(ApiRequest request, ApiCallback callback);

    ApiResponse apiInvoke(ApiRequest request);

    boolean isBinderAlive();
}
