package com.vallalor.grpc.clientbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link GrpcRemotableService} interface as one call: the request message it
 * sends, or the name of the service's method when that differs from the Java method's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GrpcRemotableMethod {
    Class<?> requestMessageClass() default Void.class;

    String requestName() default "";
}
