/*
 * Runtime-visible class annotation naming a channel and the services it carries, with optional
 * package and class names and an auto-connect flag that defaults to true; its attributes match the
 * fields of ChannelEntity.
 */
package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterChannel {

    /**
     * 通道名称
     * */
    String channelName();

    /**
     * 包名字
     * */
    String packageName() default "";

    /**
     * 类的名字
     * */
    String className() default "";

    /**
     * 支持的服务名
     * */
    String[] service();

    boolean autoConnect() default true;
}
