/*
 * Defines a method annotation holding a metric name, kept at run time so it can be read
 * reflectively while the program runs.
 */
package com.elverel.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose calls are counted and timed under the given metric name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Instrumented {
    String value();
}
