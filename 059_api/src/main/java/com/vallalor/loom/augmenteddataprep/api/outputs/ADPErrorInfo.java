/*
 * Collects the exceptions of a run in a CopyOnWriteArrayList, so several tasks can add while the
 * list is being read; getExceptions returns that live list, not a copy.
 */
package com.vallalor.loom.augmenteddataprep.api.outputs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The errors of one analysis run: failed or timed-out analyzers and a scenario that could not be
 * made. The run goes on past them.
 */
public class ADPErrorInfo {

    private final List<Exception> exceptions = new CopyOnWriteArrayList<>();

    public void addException(final Exception exception) {
        this.exceptions.add(exception);
    }

    public List<Exception> getExceptions() {
        return this.exceptions;
    }
}
