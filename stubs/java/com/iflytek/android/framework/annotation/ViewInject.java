// Stand-in for com.iflytek.android.framework.annotation.ViewInject (iFlytek Android framework):
// marks a view field to be looked up by id, optionally with a listener method to bind; kept at
// run time for the injector that reads it.
package com.iflytek.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String listenerName() default "";

    String methodName() default "";
}
