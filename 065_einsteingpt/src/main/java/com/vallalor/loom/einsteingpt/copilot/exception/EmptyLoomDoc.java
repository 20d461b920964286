/*
 * Precondition failure for a missing loom document, answered with HTTP 200 rather than the
 * parent's 400.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class EmptyLoomDoc extends PreconditionsNotMet {

    @Override
    public ErrorId getErrorId() {
        return ErrorId.MissingLoomDoc;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
