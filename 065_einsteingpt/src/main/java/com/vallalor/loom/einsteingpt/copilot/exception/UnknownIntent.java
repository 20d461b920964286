/*
 * Reports an intent that is not recognised; it answers with HTTP 200 rather than the base class's
 * 500.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class UnknownIntent extends CopilotException {

    public UnknownIntent(String errorDetails) {
        super(errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.UnknownIntent;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK;
    }
}
