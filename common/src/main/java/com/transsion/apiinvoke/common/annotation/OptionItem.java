/*
 * Parameter annotation giving a list of string values for a parameter, with an optional name and
 * label and a type that is "string" unless set; it is kept in class files only, not at runtime.
 */
package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface OptionItem {

    public static final String TYPE_STRING = "string";
    public static final String TYPE_JSON = "json";

    String[] value();
    String name() default "";
    String type() default TYPE_STRING;
    String label() default "";
}
