/*
 * Precondition failure with its own error id for a null or empty flow hash, reported with HTTP 200
 * rather than 400.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class NullOrEmptyFlowHash extends PreconditionsNotMet {

    @Override
    public ErrorId getErrorId() {
        return ErrorId.NullOrEmptyFlowHash;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
