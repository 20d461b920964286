/*
 * Reports a copilot request id that is not recognised, built from a message only and answered with
 * HTTP 404.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class UnknownCopilotRequestId extends CopilotException {

    public UnknownCopilotRequestId(String errorDetails) {
        super(errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.UnknownRequestId;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_NOT_FOUND;
    }
}
