/*
 * Around advice for methods annotated with StructuredLogging. It reads the annotation and chooses
 * a scope name. It then opens a StructuredLogger scope on the current thread, runs the method and
 * closes the scope. If the method throws, the error is passed along so the end message records it.
 */
package com.elverel.utils.logging;

import com.google.common.base.Strings;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * Aspect for {@link StructuredLogging} which wraps any method annotated with
 * {@link StructuredLogging} in a {@link StructuredLogger} scope.
 */
@Aspect
public class StructuredLoggerAspect {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(StructuredLoggerAspect.class);

    @Around("@annotation(com.elverel.utils.logging.StructuredLogging) && execution(* *(..))")
    public Object runWithLogging(ProceedingJoinPoint jp) throws Throwable {
        MethodSignature signature = (MethodSignature)jp.getSignature();
        Method method = signature.getMethod();
        Class klass = method.getDeclaringClass();
        StructuredLogging annotation = method.getAnnotation(StructuredLogging.class);
        if (annotation == null) {
            // Should never happen
            S_LOGGER.warn("Could not retrieve StructuredLogging annotation from the called method");
            return jp.proceed();
        }

        String name = annotation.value();
        String artActivity = annotation.artActivity();
        // A non-empty value takes priority over artActivity. If both are empty, the method runs
        // without any scope.
        if (Strings.isNullOrEmpty(name)) {
            name = artActivity;
        }

        if (Strings.isNullOrEmpty(name)) {
            S_LOGGER.warn("neither event name nor art activity name specified");
            return jp.proceed();
        }

        Level messageLevel = annotation.logLevel();
        Level errorLevel = annotation.exceptionLogLevel();
        boolean logException = annotation.logException();
        boolean autoBegin = annotation.autoBegin();
        // The logger comes from the class that declares the method, so messages appear under that
        // class.
        Logger logger = LoggerFactory.getLogger(klass);
        // pushScope returns the scope that was current on this thread. It must be handed back when
        // popping, so that a nested annotated call restores the outer scope.
        StructuredLogger.Scope oldScope = StructuredLogger.pushScope(name, artActivity, logger,
            new StructuredLogger.LoggingOptions(messageLevel, errorLevel, logException, autoBegin));
        try {
            Object returnObject = jp.proceed();
            StructuredLogger.popScope(oldScope);
            return returnObject;
        } catch (Throwable ex) {
            // popScope2 logs the error variant at the exception level. The throwable is then
            // rethrown unchanged.
            StructuredLogger.popScope2(ex, oldScope);
            throw ex;
        }
    }
}
