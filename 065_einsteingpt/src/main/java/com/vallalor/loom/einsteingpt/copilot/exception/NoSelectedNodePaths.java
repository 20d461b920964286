/*
 * Precondition failure with its own error id for no selected node paths, reported with HTTP 200
 * rather than the parent's 400.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class NoSelectedNodePaths extends PreconditionsNotMet {

    @Override
    public ErrorId getErrorId() {
        return ErrorId.NoSelectedNodePaths;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
