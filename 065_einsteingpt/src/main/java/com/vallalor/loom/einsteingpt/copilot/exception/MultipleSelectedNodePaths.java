/*
 * Precondition failure with its own error id for multiple selected node paths, reported with HTTP
 * 200 rather than the parent's 400.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class MultipleSelectedNodePaths extends PreconditionsNotMet {

    @Override
    public ErrorId getErrorId() {
        return ErrorId.MultipleSelectedNodePaths;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
