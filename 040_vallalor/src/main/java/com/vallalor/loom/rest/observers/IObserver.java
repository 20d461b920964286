/*
 * Callback with no arguments; the observer must look up for itself whatever changed.
 */
package com.vallalor.loom.rest.observers;

/** Told when the subject it is attached to has changed. */
public interface IObserver {
    void update();
}
