/*
 * Reports that data could not be rendered as CSV, carrying the underlying cause and mapping to its
 * own error id with HTTP 500.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

public class FailedToFormatDataAsCSV extends CopilotException {

    public FailedToFormatDataAsCSV(Throwable cause, String errorDetails) {
        super(cause, errorDetails);
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.FailedToFormatDataAsCSV;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_INTERNAL_SERVER_ERROR;
    }

}
