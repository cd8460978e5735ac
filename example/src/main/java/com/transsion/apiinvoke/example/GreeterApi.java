/*
 * Offers two callable methods under the API name "greeter", a greeting and an integer sum, plus
 * one shared instance reachable through getInstance.
 */
package com.transsion.apiinvoke.example;

import com.transsion.apiinvoke.common.annotation.OptionItem;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;

/**
 * An API that other processes call through ApiInvoke.
 */
@RouterApi(apiName = "greeter")
public class GreeterApi {
    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    private static final GreeterApi INSTANCE = new GreeterApi();

    public static GreeterApi getInstance() {
        return INSTANCE;
    }

    @RouterMethod(methodName = "greet")
    public String greet(@OptionItem({"world"}) String name) {
        return "Hello, " + name + "!";
    }

    @RouterMethod(methodName = "add")
    public int add(int a, int b) {
        return a + b;
    }
}
