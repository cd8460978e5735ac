/*
 * Receives the ApiResponse of a call once that call completes.
 */
package com.transsion.apiinvoke.invoke.api;

import com.transsion.apiinvoke.invoke.ApiResponse;

public interface ApiCallback {

    void response(ApiResponse response);
}
