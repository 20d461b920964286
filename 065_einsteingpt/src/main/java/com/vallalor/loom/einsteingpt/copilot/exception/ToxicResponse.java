package com.vallalor.loom.einsteingpt.copilot.exception;

import org.apache.http.HttpStatus;

/**
 * An AI answer was detected as toxic along the pipeline
 */
public class ToxicResponse extends CopilotException {

    /**
     * errorDetails stays null. The ToxicResponse id marks the answer alongside the 200 status.
     */
    @Override
    public ErrorId getErrorId() {
        return ErrorId.ToxicResponse;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_OK; // 200 response so the UI can display the response
    }

}
