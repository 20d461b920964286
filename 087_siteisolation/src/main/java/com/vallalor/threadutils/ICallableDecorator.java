package com.vallalor.threadutils;

import java.util.concurrent.Callable;

/**
 * Wraps value-returning work handed to another thread, as {@link IRunnableDecorator} does for
 * runnables.
 */
public interface ICallableDecorator {
    <T> Callable<T> wrapCallable(Callable<T> callable);
}
