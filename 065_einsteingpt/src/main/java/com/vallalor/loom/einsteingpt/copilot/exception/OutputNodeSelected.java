/*
 * Precondition failure with its own error id for a selected output node, reported with HTTP 200
 * rather than the parent's 400.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class OutputNodeSelected extends PreconditionsNotMet {

    @Override
    public ErrorId getErrorId() {
        return ErrorId.OutputNodeSelected;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
