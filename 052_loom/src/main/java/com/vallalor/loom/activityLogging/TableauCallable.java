/*
 * Works like Callable, but call() declares no checked exceptions, so a lambda passed in needs no
 * throws clause.
 */
package com.vallalor.loom.activityLogging;

/**
 * A call whose result is logged to an activity by {@link ActivityHelper#callLogAndRethrow}; it
 * throws only unchecked exceptions.
 */
@FunctionalInterface
public interface TableauCallable<T> {
    T call();
}
