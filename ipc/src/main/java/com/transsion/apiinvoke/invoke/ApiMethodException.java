/*
 * Checked exception for a requested API or method that can't be found or invoked, optionally
 * wrapping the cause.
 */
package com.transsion.apiinvoke.invoke;

/**
 * 找不到请求的 api 或方法
 */
public class ApiMethodException extends Exception {

    public ApiMethodException(String message) {
        super(message);
    }

    public ApiMethodException(String message, Throwable cause) {
        super(message, cause);
    }
}
