package com.elverel.utils.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.slf4j.event.Level;

/**
 * Wrap the annotated method in a scope using the {@link StructuredLogger}
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
public @interface StructuredLogging {
    /**
     * Scope name used to identify this scope in structured log messages.
     * The name can be used to filter out unwanted log messages.
     */
    String value() default "";

    /**
     * True to automatically log the start of a scope.
     */
    boolean autoBegin() default true;

    /**
     * True to automatically log any exceptions thrown inside the scope,
     * including their stack trace.
     */
    boolean logException() default false;

    /**
     * Log Level for non-exception messages
     */
    Level logLevel() default Level.INFO;

    /**
     * Log Level for messages generated when an uncaught exception is caught
     */
    Level exceptionLogLevel() default Level.INFO;

    /**
     * ART activity name, used as the scope name when no value is given.
     */
    String artActivity() default "";
}
