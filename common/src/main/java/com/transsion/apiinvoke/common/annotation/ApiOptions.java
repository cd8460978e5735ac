/*
 * Method annotation that holds a list of OptionItem entries; it is kept in class files but is not
 * visible through runtime reflection.
 */
package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface ApiOptions {
    OptionItem[] options() default {};
}
