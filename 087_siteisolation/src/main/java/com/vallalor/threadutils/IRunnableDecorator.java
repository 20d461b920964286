/*
 * Implementations return the Runnable to submit in place of the given one.
 */
package com.vallalor.threadutils;

/**
 * Wraps work handed to another thread, e.g. to carry the submitting thread's context along.
 */
public interface IRunnableDecorator {
    Runnable apply(Runnable runnable);
}
