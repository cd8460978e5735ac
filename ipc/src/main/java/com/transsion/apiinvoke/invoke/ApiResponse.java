/*
 * Carries a call's outcome as a numeric result code, an error message and a typed result. success
 * fills only resultData, and the error factories fill only errorMsg, leaving resultData null.
 */
package com.transsion.apiinvoke.invoke;

public class ApiResponse {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_KNOW_ERROR = 500;
    public static final int CODE_INVOKE_REMOTE_ERROR = 502;
    public static final int CODE_SERVICE_CONNECT_FAULT = 503;

    public int resultCode;
    public String errorMsg;
    private TypeValuePair resultData;

    public ApiResponse(int resultCode, String errorMsg, TypeValuePair resultData) {
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
        this.resultData = resultData;
    }

    public TypeValuePair getResultData() {
        return resultData;
    }

    public static ApiResponse success(Object result) {
        return new ApiResponse(CODE_SUCCESS, null,
                result == null ? TypeValuePair.empty() : TypeValuePair.create(result.getClass(), result));
    }

    public static ApiResponse onError(int resultCode, String errorMsg) {
        return new ApiResponse(resultCode, errorMsg, null);
    }

    public static ApiResponse knowError(String apiName, String apiMethod, Exception e) {
        // For example: "greeter#greet error: " followed by the exception's toString.
        return onError(CODE_KNOW_ERROR, apiName + "#" + apiMethod + " error: " + e);
    }

    public static ApiResponse invokeRemoteError(String apiName, String apiMethod) {
        return onError(CODE_INVOKE_REMOTE_ERROR, apiName + "#" + apiMethod + " remote invoke error");
    }

    public static ApiResponse serviceConnectFault(String apiName) {
        return onError(CODE_SERVICE_CONNECT_FAULT, apiName + " service not connected");
    }
}
