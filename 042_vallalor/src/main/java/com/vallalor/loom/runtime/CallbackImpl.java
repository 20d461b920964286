/*
 * Abstract base with two hooks, start and stop, for subclasses to implement.
 */
package com.vallalor.loom.runtime;

/**
 * Progress reporting of one query run: told when the query starts and when it is done.
 */
public abstract class CallbackImpl {
    public abstract void start();

    public abstract void stop();
}
