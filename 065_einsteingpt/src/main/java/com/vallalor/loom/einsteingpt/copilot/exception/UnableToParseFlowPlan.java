/*
 * Reports a flow plan that could not be parsed, holding only a message and mapping to its own
 * error id with HTTP 500.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class UnableToParseFlowPlan extends CopilotException {

    public UnableToParseFlowPlan(String errorDetails) {
        super(errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.UnableToParseFlowPlan;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_INTERNAL_SERVER_ERROR;
    }
}
