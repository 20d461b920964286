/*
 * Base error for requests that fail the copilot pipeline checks, returning HTTP 400; subclasses
 * such as EmptyLoomDoc override both the id and the status.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

/**
 * Thrown when preconditions are not met to call copilot pipeline
 */
public class PreconditionsNotMet extends CopilotException {

    /**
     * The no-argument form leaves the error details null; the subclasses shown are all built
     * through it.
     */
    public PreconditionsNotMet() {
        super();
    }

    public PreconditionsNotMet(String errorDetails) {
        super(errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.PreconditionsNotMet;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_BAD_REQUEST;
    }
}
