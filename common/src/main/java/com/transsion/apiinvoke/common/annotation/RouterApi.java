/*
 * Runtime-visible class annotation that ApiRouterManager.registerApi reads to build an
 * APIClassEntity, copying its API name, package name, constructor type and living time.
 */
package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RouterApi {
    // KEEP_LIVING and CONSTRUCTOR_SINGLE_INSTANCE both equal 0, so a 0 is told apart only by which
    // attribute holds it.
    int KEEP_LIVING = 0;

    int CONSTRUCTOR_SINGLE_INSTANCE = 0;
    int CONSTRUCTOR_ALWAYS_NEW = 1;

    /** 动态注册调用 */
    int INSTANCE_DYNAMIC_REGISTER = 2;

    String SINGLE_CONSTRUCTOR_METHOD = "getInstance";

    /**
     * 服务名称
     * */
    String apiName();

    /**
     * 对象的构造方式
     * */
    int constructorType() default CONSTRUCTOR_SINGLE_INSTANCE;

    String apiHandle() default "";

    String packageName() default "";

    /**
     * 服务存活的时间，{@link RouterApi#KEEP_LIVING} 表示长期保持
     * */
    long livingTime() default KEEP_LIVING;
}
