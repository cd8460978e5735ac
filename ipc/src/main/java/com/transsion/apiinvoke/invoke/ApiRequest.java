/*
 * Describes one API call by channel, API name, method name and package, together with its typed
 * arguments, and can run that call in this process. invokeAsync looks up the API class in
 * ApiRouterManager, picks the RouterMethod by name and argument count, and obtains a target
 * object. It then wraps the method's result, or the error it threw, in an ApiResponse. Requests
 * are created only through Builder.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.common.router.APIClassEntity;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.invoke.api.ApiCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 一次 api 调用: 通道、服务名、方法名与参数
 */
public class ApiRequest {
    private String channelName;
    private String apiName;
    private String apiMethod;
    private String packageName;
    /**
     * Never null after construction, because a missing parameter array becomes an empty one.
     */
    private TypeValuePair[] requestParameter;

    private ApiRequest(Builder builder) {
        channelName = builder.channel;
        apiName = builder.apiName;
        apiMethod = builder.apiMethod;
        packageName = builder.packageName;
        // Keeps the builder's array itself rather than a copy.
        requestParameter = builder.parameters == null ? new TypeValuePair[0] : builder.parameters;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public String packageName() {
        return packageName;
    }

    public TypeValuePair[] getRequestParameter() {
        return requestParameter;
    }

    /**
     * For example, channel "example", API "greeter" and method "greet" give
     * "example/greeter/greet".
     */
    public String getRouterUri() {
        return channelName + "/" + apiName + "/" + apiMethod;
    }

    /**
     * 在调用线程上执行目标方法，返回前把结果交给 callback
     */
    public void invokeAsync(ApiCallback callback) throws ApiMethodException {
        // An API that isn't registered in ApiRouterManager fails with ApiMethodException before
        // any reflection runs.
        APIClassEntity entity = ApiRouterManager.getApiEntity(apiName);
        if (entity == null) {
            throw new ApiMethodException("no api " + apiName);
        }
        Method method = findMethod(entity.serviceClass);
        Object[] args = new Object[requestParameter.length];
        // A null pair gives a null argument; otherwise the pair's stored value is passed on
        // unchanged.
        for (int i = 0; i < args.length; i++) {
            args[i] = requestParameter[i] == null ? null : requestParameter[i].getValue();
        }
        ApiResponse response;
        try {
            // Single-instance APIs get their object from the static no-argument method named by
            // SINGLE_CONSTRUCTOR_METHOD; every other constructor type creates a new object through
            // the no-argument constructor on each call.
            Object target = entity.constructorType == RouterApi.CONSTRUCTOR_SINGLE_INSTANCE
                    ? entity.serviceClass.getMethod(RouterApi.SINGLE_CONSTRUCTOR_METHOD).invoke(null)
                    : entity.serviceClass.getDeclaredConstructor().newInstance();
            response = ApiResponse.success(method.invoke(target, args));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // The underlying Exception supplies the message; if the method threw an Error instead,
            // the wrapper exception is reported.
            response = ApiResponse.knowError(apiName, apiMethod, cause instanceof Exception ? (Exception) cause : e);
        } catch (ReflectiveOperationException e) {
            // Failures to look up, access or instantiate the target mean the call never ran, so
            // they surface as ApiMethodException.
            throw new ApiMethodException("can not invoke " + getRouterUri(), e);
        }
        // With a null callback the response is built and then discarded.
        if (callback != null) {
            callback.response(response);
        }
    }

    /**
     * Returns the first public method, declared or inherited, whose RouterMethod name and
     * parameter count both match; argument types are not compared, and getMethods returns methods
     * in no particular order.
     */
    private Method findMethod(Class serviceClass) throws ApiMethodException {
        for (Method method : serviceClass.getMethods()) {
            RouterMethod routerMethod = method.getAnnotation(RouterMethod.class);
            if (routerMethod != null && routerMethod.methodName().equals(apiMethod)
                    && method.getParameterCount() == requestParameter.length) {
                return method;
            }
        }
        throw new ApiMethodException("no method " + getRouterUri());
    }

    @Override
    public String toString() {
        return "ApiRequest{" + getRouterUri() + ", packageName='" + packageName + "'}";
    }

    /**
     * A fluent builder: any field left unset stays null in the request, except the parameters,
     * which become an empty array.
     */
    public static class Builder {
        private String channel;
        private String apiName;
        private String apiMethod;
        private String packageName;
        private TypeValuePair[] parameters;

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder apiMethod(String apiMethod) {
            this.apiMethod = apiMethod;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Called with no arguments it stores an empty array; if it is given a null array, the
         * ApiRequest constructor substitutes an empty one.
         */
        public Builder setParameters(TypeValuePair... parameters) {
            this.parameters = parameters;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
