/*
 * Signals that cached flow data could not be obtained, keeping the underlying cause and mapping
 * the failure to a not-found error id with HTTP 404.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class CacheRequestFailure extends CopilotException {

    public CacheRequestFailure(Throwable cause, String errorDetails) {
        super(cause, errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.NoCacheDataForFlowHash;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_NOT_FOUND;
    }
}
