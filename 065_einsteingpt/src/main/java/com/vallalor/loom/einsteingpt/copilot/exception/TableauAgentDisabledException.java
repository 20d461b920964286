package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

/**
 * Exception thrown when an incoming copilot request reaches the backend with the Tableau agent
 * disabled.
 */
public class TableauAgentDisabledException extends CopilotException {

    /**
     * Only the default constructor exists, so errorDetails is always null. The status is 403.
     */
    @Override
    public ErrorId getErrorId() {
        return ErrorId.TableauAgentDisabled;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_FORBIDDEN;
    }
}
